/*
 * Stand-in (stubs/) for the RTSP library's error when a camera can't be opened.
 */
package com.pedro.encoder.input.video;

public class CameraOpenException extends RuntimeException {
    public CameraOpenException(String message) {
        super(message);
    }
}
