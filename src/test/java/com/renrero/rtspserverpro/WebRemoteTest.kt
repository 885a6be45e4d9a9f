/*
 * Runs the app's web server on a free local port and drives it over HTTP like a browser, keeping
 * the session cookie between requests. Each test saves the web server preferences before starting
 * the service, so the server picks up its port and login. Remote control paths are checked three
 * ways: through the saved preferences, through the "remote-command" local broadcasts, and through
 * the RTSP start and stop service intents. Other tests check the status shown while the camera
 * screen streams, and the settings screen that stops the server, saves it and restarts it. After
 * each test, stopAll on the app host is called.
 */
package com.renrero.rtspserverpro

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrero.rtspserverpro.webserver.WebServerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The web remote control on 127.0.0.1 and its settings screen. */
@RunWith(RobolectricTestRunner::class)
class WebRemoteTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host, port and empty
     * cookie.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val host = AppHost()
    private val port = freePort()
    private var cookie: String? = null // the browser's session cookie

    /**
     * A form turns the request into a POST; the body is read to the end and the main looper is
     * idled, so broadcasts and preference changes from the request have run before the caller
     * checks them.
     */
    private fun http(path: String, form: String? = null, on: Int = port): String {
        val connection = URL("http://127.0.0.1:$on$path").openConnection() as HttpURLConnection
        cookie?.let { connection.setRequestProperty("Cookie", it) }
        if (form != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        // Keeps only the name=value part of a new session cookie and drops its attributes, so
        // later requests send it back as a browser would.
        connection.getHeaderField("Set-Cookie")?.let { cookie = it.substringBefore(";") }
        return connection.inputStream.use { it.readBytes().decodeToString() }.also { idle() }
    }

    private fun startWebServer() {
        // Preferences are saved before the service starts, because the server takes its port and
        // login from them.
        savePreferences { webServerPort = this@WebRemoteTest.port; webServerUserId = "admin"; webServerPassword = "pw"; remoteZoom = 2 }
        WebServerService.startWebService(app)
        host.run()
    }

    @After
    fun stop() = host.stopAll()

    @Test
    fun loginControlsStartServerAndSignOut() {
        val commands = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                commands += "${intent.getStringExtra("cmd")} ${intent.getStringExtra("value")}"
            }
        }, IntentFilter("remote-command"))
        startWebServer()

        // A wrong password answers with the login form again, recognised by its password input.
        assertTrue(http("/login.html", "userid=admin&password=wrong").contains("name=\"password\""))
        val main = http("/login.html", "userid=admin&password=pw")
        assertTrue(main.contains("Status: Not active"))
        assertTrue(main.contains("value=\"2\"")) // the saved zoom
        assertTrue(main.contains("** Please purchase the full version **"))
        val signedIn = cookie
        cookie = null // another browser on the same address is not signed in
        assertTrue(http("/zoom/5").contains("name=\"password\""))
        cookie = signedIn

        // Each path both saves a remote preference and broadcasts a command; audioOff is sent as
        // "setAudio false" and the front camera radio as "switch_camera front".
        http("/zoom/3"); http("/exposure/-4"); http("/whiteBalance/7"); http("/flashlightOn"); http("/audioOff")
        http("/radioCameraFront")
        http("/exposure/abc") // answered, and nothing changes
        with(savedPreferences()) {
            // The front camera is saved as facing 0.
            assertEquals(listOf(3, -4, 7, 0), listOf(remoteZoom, remoteExposure, remoteWhiteBalance, remoteCameraFacing))
            assertTrue(remoteFlashlight)
            assertFalse(remoteAudio)
        }
        assertEquals(listOf("zoom 3", "exposure -4", "whiteBalance 7", "flashlightOn true", "setAudio false",
            "switch_camera front"), commands)
        http("/whiteBalance/9")
        // White balance 9 must appear as the selected "Shade" option, and the client's own address
        // must be listed.
        val refreshed = http("/refresh")
        assertTrue(refreshed.contains("value=\"9\" selected>Shade"))
        assertTrue(refreshed.contains("<td>127.0.0.1</td>"))

        val services = shadowOf(app)
        // The same path toggles: the first call asks for the RTSP server to start and sets the
        // widget to streaming, and the second asks for it to stop.
        http("/start-server")
        assertEquals("startRTSPServer", services.nextStartedService.action)
        assertTrue(RTSPServerWidget.isStreaming)
        http("/start-server")
        assertEquals("stopRTSPServer", services.nextStartedService.action)
        assertFalse(RTSPServerWidget.isStreaming)

        // Signing out ends the session, so the zoom request after it is answered with the login
        // form and the zoom stays at 3.
        assertTrue(http("/signout").contains("name=\"password\""))
        assertTrue(http("/zoom/9").contains("name=\"password\""))
        assertEquals(3, savedPreferences().remoteZoom)
    }

    @Test
    fun cameraScreenRefreshesTheStatus() {
        startWebServer()
        // Gives the camera screen's RTSP server a free port of its own, apart from the web
        // server's.
        savePreferences { port = "${freePort()}" }
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup()
        // The camera needs a sized surface before streaming can start.
        sizeSurface(camera.get().findViewById(R.id.surfaceView))
        assertTrue(http("/login.html", "userid=admin&password=pw").contains("Status: Not active"))

        camera.get().findViewById<android.view.View>(R.id.iv_start_stop).performClick()
        host.run() // delivers "action.refresh"
        // Any page shown after logging in carries the status, so the zoom request also checks that
        // streaming shows as active.
        assertTrue(http("/zoom/1").contains("Status: Active"))
        camera.destroy()
    }

    @Test
    fun settingsScreenStopsSavesAndRestartsTheServer() {
        startWebServer()
        val controller = Robolectric.buildActivity(WebServerActivity::class.java).setup()
        val screen = controller.get()
        host.run()
        // Opening the settings screen stops the web server, so a request to it must fail.
        assertTrue(runCatching { http("/") }.isFailure) // stopped while editing
        assertEquals("$port", screen.findViewById<EditText>(R.id.input_port).text.toString())
        assertEquals("admin", screen.findViewById<EditText>(R.id.input_userid).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.tv_server_url).text.endsWith(":$port"))

        val newPort = freePort()
        screen.findViewById<EditText>(R.id.input_port).setText("$newPort")
        screen.findViewById<EditText>(R.id.input_password).setText("new")
        // Pausing saves the new port and password and restarts the server on the new port, where
        // the new password must then work.
        controller.pause()
        host.run()
        assertEquals(newPort, savedPreferences().webServerPort)
        assertTrue(http("/login.html", "userid=admin&password=new", on = newPort).contains("Status:"))

        screen.findViewById<EditText>(R.id.input_port).setText("99999999999") // too long for an Int
        screen.findViewById<EditText>(R.id.input_userid).setText("me")
        // A second resume and pause saves again: the user id changes, while the port that does not
        // parse stays at the previous one.
        controller.resume().pause()
        assertEquals(newPort, savedPreferences().webServerPort)
        assertEquals("me", savedPreferences().webServerUserId)
    }

    @Test
    fun stickyRestartWithoutIntent() {
        savePreferences { webServerPort = this@WebRemoteTest.port }
        val service = Robolectric.buildService(WebServerService::class.java).create().get()
        // A null intent is what the service gets when it is restarted without one; it must still
        // start and ask to be restarted again.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
        // Destroying the service stops the server it started on the test's port.
        service.onDestroy()
    }
}
