package com.renrero.rtspserverpro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (README), not part of the test run: opens the launcher in Robolectric, saves
 * its picture to target/launcher.png and keeps the app running for -Dseconds (60 by default), so
 * the web server can be used at http://127.0.0.1:<web server port>/ meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val seconds = System.getProperty("seconds", "60").toInt()
        val host = AppHost()
        val activity = Robolectric.buildActivity(MainSettingsActivity::class.java).setup().get()
        host.run()

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/launcher.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val port = PreferenceUtil().readPreference(activity).webServerPort
        println("Launcher shown in target/launcher.png; web server at http://127.0.0.1:$port/ for $seconds s")
        repeat(seconds * 10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            host.run()
        }
        host.stopAll()
    }
}
