package com.renrero.rtspserverpro

import android.os.Environment
import java.io.File

object PathUtil {
    /** The app's recording folder under the public movies folder. */
    fun getRecordPath(): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "RTSPServerPro")
}
