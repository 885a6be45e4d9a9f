/*
 * Stand-in (stubs/) for the RTSP library's controller that lets a finger move an overlay filter.
 * No GL and no gestures here: it only holds the filter it is given.
 */
package com.pedro.encoder.input.gl;

import com.pedro.encoder.input.gl.render.filters.object.BaseObjectFilterRender;

public class SpriteGestureController {
    private BaseObjectFilterRender baseObjectFilterRender;

    public void setBaseObjectFilterRender(BaseObjectFilterRender baseObjectFilterRender) {
        this.baseObjectFilterRender = baseObjectFilterRender;
    }
}
