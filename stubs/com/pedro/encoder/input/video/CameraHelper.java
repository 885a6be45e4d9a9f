/*
 * Stand-in (stubs/) for the RTSP library's camera helper: the facings and the encoder rotation
 * that matches the display's rotation (portrait 90, landscape 0, and so on).
 */
package com.pedro.encoder.input.video;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class CameraHelper {
    public enum Facing {
        BACK, FRONT
    }

    public static int getCameraOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 0;
            case Surface.ROTATION_180: return 270;
            case Surface.ROTATION_270: return 180;
            default: return 90;
        }
    }
}
