/*
 * Stand-in (stubs/) for the RTSP library's text overlay filter: keeps the text that would be drawn.
 */
package com.pedro.encoder.input.gl.render.filters.object;

public class TextObjectFilterRender extends BaseObjectFilterRender {
    private String text = "";
    private float textSize;
    private int textColor;

    public void setText(String text, float textSize, int textColor) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }
}
