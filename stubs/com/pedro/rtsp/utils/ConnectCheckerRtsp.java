/*
 * Stand-in (stubs/) for the RTSP library's connection listener.
 */
package com.pedro.rtsp.utils;

public interface ConnectCheckerRtsp {
    void onConnectionStartedRtsp(String rtspUrl);

    void onConnectionSuccessRtsp();

    void onConnectionFailedRtsp(String reason);

    void onNewBitrateRtsp(long bitrate);

    void onDisconnectRtsp();

    void onAuthErrorRtsp();

    void onAuthSuccessRtsp();
}
