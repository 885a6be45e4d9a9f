package com.renrero.rtspserverpro

import android.hardware.camera2.CaptureRequest
import com.pedro.rtplibrary.view.OpenGlView
import com.pedro.rtsp.utils.ConnectCheckerRtsp
import com.pedro.rtspserver.RtspServerCamera2

/** The app's RTSP-server camera: the library's Camera2 server plus the web page's white balance. */
class RtspServerCamera2Custom(openGlView: OpenGlView, connectChecker: ConnectCheckerRtsp, port: Int) :
    RtspServerCamera2(openGlView, connectChecker, port) {

    /**
     * Applies the web page's white-balance choice to the open camera: 0 is the default (auto), 1 to
     * 9 are the camera's auto-white-balance modes in Camera2 order, from off to shade.
     */
    fun setWhiteBalance(choice: Int) {
        setWhiteBalanceMode(if (choice in 1..9) choice - 1 else CaptureRequest.CONTROL_AWB_MODE_AUTO)
    }
}
