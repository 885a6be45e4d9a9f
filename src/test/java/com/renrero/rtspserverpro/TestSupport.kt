package com.renrero.rtspserverpro

import android.os.Looper
import android.view.SurfaceView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/**
 * LocalBroadcastManager keeps one instance per process, holding the first context it was given:
 * each test's app is a new process here, so it starts without the last test's instance.
 */
fun resetLocalBroadcasts() {
    LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
}

/** Waits, at most 5 s, for what the app's worker threads do. */
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        if (condition()) return
        Thread.sleep(10)
    }
    check(condition()) { "timed out" }
}

/** A private field of one of the app's objects. */
@Suppress("UNCHECKED_CAST")
fun <T> privateField(owner: Any, name: String): T =
    owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

fun freePort(): Int = ServerSocket(0).use { it.localPort }

/** Changes the saved preferences the way a settings screen would. */
fun savePreferences(change: Preferences.() -> Unit) {
    val app = RuntimeEnvironment.getApplication()
    PreferenceUtil().savePreference(app, PreferenceUtil().readPreference(app).apply(change))
}

fun savedPreferences(): Preferences = PreferenceUtil().readPreference(RuntimeEnvironment.getApplication())

fun idle(duration: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** The system's calls when the view's surface appears and gets its size. */
fun sizeSurface(view: SurfaceView) {
    val holder = shadowOf(view).fakeSurfaceHolder
    holder.callbacks.forEach {
        it.surfaceCreated(holder)
        it.surfaceChanged(holder, 0, 1080, 1920)
    }
}

/** The system's call when the view's surface goes away. */
fun destroySurface(view: SurfaceView) {
    val holder = shadowOf(view).fakeSurfaceHolder
    holder.callbacks.forEach { it.surfaceDestroyed(holder) }
}

/** Sends one RTSP request to 127.0.0.1 and returns the response's lines. */
fun rtspRequest(port: Int, extraHeader: String = ""): List<String> = Socket("127.0.0.1", port).use { socket ->
    socket.soTimeout = 5000
    socket.getOutputStream().write("OPTIONS rtsp://127.0.0.1:$port/ RTSP/1.0\r\nCSeq: 7\r\n$extraHeader\r\n".toByteArray())
    val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
    generateSequence { reader.readLine()?.takeIf { it.isNotEmpty() } }.toList()
}

/** Whether an RTSP server answers on the port (a refused connection, or one that reaches no server, does not). */
fun answersRtsp(port: Int): Boolean = runCatching { rtspRequest(port) }.getOrNull()?.firstOrNull()?.startsWith("RTSP/1.0") == true
