/*
 * Stand-in (stubs/) for the RTSP library's GL object filter, the base type of the text and image
 * overlays. No GL here: it keeps the size and place the app gives it.
 */
package com.pedro.encoder.input.gl.render.filters.object;

import com.pedro.encoder.utils.gl.TranslateTo;

public abstract class BaseObjectFilterRender {
    private int streamWidth;
    private int streamHeight;
    private TranslateTo translateTo;
    private float positionX;
    private float positionY;

    public void setDefaultScale(int streamWidth, int streamHeight) {
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
    }

    public void setPosition(TranslateTo translateTo) {
        this.translateTo = translateTo;
    }

    /** x and y in percent of the stream. */
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }
}
