/*
 * Stand-in (stubs/) for the RTSP library's image overlay filter: keeps the bitmap that would be drawn.
 */
package com.pedro.encoder.input.gl.render.filters.object;

import android.graphics.Bitmap;

public class ImageObjectFilterRender extends BaseObjectFilterRender {
    private Bitmap image;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
