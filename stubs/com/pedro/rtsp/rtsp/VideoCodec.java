/*
 * Stand-in (stubs/) for the RTSP library's video codecs.
 */
package com.pedro.rtsp.rtsp;

public enum VideoCodec {
    H264, H265
}
