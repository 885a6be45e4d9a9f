/*
 * Stand-in (stubs/) for the RTSP library's overlay anchor positions.
 */
package com.pedro.encoder.utils.gl;

public enum TranslateTo {
    CENTER, TOP_LEFT
}
