/*
 * Stand-in (stubs/) for the RTSP library's render manager: only the filter count the app resets.
 */
package com.pedro.encoder.input.gl.render;

public class ManagerRender {
    public static int numFilters = 0;
}
