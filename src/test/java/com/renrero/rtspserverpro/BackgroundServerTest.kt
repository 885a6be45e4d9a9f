/*
 * Robolectric tests of the background RTSP server. Each test saves Preferences, sends
 * startRTSPServer or stopRTSPServer to BackgroundService, and lets AppHost deliver the intent and
 * size the overlay. It then checks the overlay window, the RTSP replies on the test port, the
 * camera reached through the service's private fields, and the static flags of the widget and the
 * service. Real sockets are used, so some checks wait with waitUntil as well as idling.
 */
package com.renrero.rtspserverpro

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pedro.encoder.input.gl.render.filters.`object`.TextObjectFilterRender
import com.pedro.rtplibrary.view.OpenGlView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

/** The background RTSP server in its overlay window, and the widget that starts it. */
@RunWith(RobolectricTestRunner::class)
class BackgroundServerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = AppHost()
    /**
     * Taken once per test instance; restartsAfterAFailedConnection binds it itself, so it must be
     * free when the test starts.
     */
    private val port = freePort()

    private fun send(action: String) {
        app.startForegroundService(Intent(app, BackgroundService::class.java).setAction(action))
        // Without host.run the intent would only be queued; run creates the service on first use
        // and delivers the command.
        host.run()
    }

    private fun server(): BackgroundRtspServer = privateField(host.service(BackgroundService::class.java)!!, "mBackgroundRtspServer")

    private fun camera(): RtspServerCamera2Custom = privateField(server(), "rtspCamera")

    @After
    fun stop() {
        // isStreaming lives in the widget's companion and outlives the test, so it is reset along
        // with the services.
        RTSPServerWidget.isStreaming = false
        host.stopAll()
    }

    @Test
    fun startGoesLiveInTheOverlayAndStopRemovesIt() {
        savePreferences { port = "${this@BackgroundServerTest.port}"; audio = false; remoteZoom = 4 }
        send("startRTSPServer")
        val view = host.windows().single() as OpenGlView
        val camera = camera()
        idle(Duration.ofSeconds(2))

        // This reply shows the server listens on the saved port, and the overlay's first filter
        // ends in the demo notice.
        assertEquals(listOf("RTSP/1.0 200 OK", "CSeq: 7"), rtspRequest(port))
        assertTrue((view.filters[0] as TextObjectFilterRender).text.endsWith(" Demo Version"))
        assertTrue(camera.isAudioMuted) // audio follows the audio preference
        savePreferences { remoteZoom = 4 }
        // The broadcast carries no value: the zoom of 4 comes from the saved remoteZoom.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("remote-command").putExtra("cmd", "zoom"))
        idle()
        assertEquals(4f, camera.zoom)

        send("startRTSPServer") // a second start replaces the running server
        val second = camera()
        // The first camera must stop and the port must answer again, so the replacement took over
        // the same port.
        waitUntil { !camera.isStreaming }
        idle(Duration.ofSeconds(2))
        assertEquals(listOf("RTSP/1.0 200 OK", "CSeq: 7"), rtspRequest(port))

        send("stopRTSPServer")
        waitUntil { !second.isStreaming }
        idle(Duration.ofSeconds(1))
        assertTrue(host.windows().isEmpty())
        assertFalse(answersRtsp(port))
    }

    @Test
    fun restartsAfterAFailedConnection() {
        savePreferences { port = "${this@BackgroundServerTest.port}" }
        // Holding the port makes the first start fail; after the blocker closes, the server
        // answers within two seconds without a new start command.
        val blocker = ServerSocket(port)
        send("startRTSPServer")
        val camera = camera()
        idle(Duration.ofSeconds(2)) // goes live: the port is taken, the failure stops the stream
        waitUntil { !camera.isStreaming }
        blocker.close()
        idle(Duration.ofSeconds(2))
        assertEquals(listOf("RTSP/1.0 200 OK", "CSeq: 7"), rtspRequest(port))
        send("stopRTSPServer")
        waitUntil { !camera.isStreaming }
    }

    @Test
    fun aPortThatIsNotANumberUndoesTheStart() {
        savePreferences { port = "rtsp" }
        // Set beforehand so the test shows that the failed start clears it.
        RTSPServerWidget.isStreaming = true
        send("startRTSPServer")
        assertTrue(host.windows().isEmpty())
        assertFalse(RTSPServerWidget.isStreaming)
        assertFalse(BackgroundService.mBusy)
    }

    @Test
    fun widgetTapsStartAndStopTheServer() {
        savePreferences { port = "${this@BackgroundServerTest.port}" }
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(RTSPServerWidget::class.java, R.layout.rtsp_server_widget)
        fun icon() = shadowOf(widgets.getViewFor(id).findViewById<ImageView>(R.id.imageViewRTSPServer).drawable).createdFromResId
        fun tap() {
            widgets.getViewFor(id).findViewById<ImageView>(R.id.imageViewRTSPServer).performClick()
            idle()
            host.run()
        }
        assertEquals(R.drawable.ic_start_black, icon())

        tap()
        assertEquals(R.drawable.ic_stop_black, icon())
        assertTrue(BackgroundService.mBusy)
        assertEquals(1, host.windows().size)

        tap()
        assertEquals(R.drawable.ic_start_black, icon())
        assertFalse(BackgroundService.mBusy)

        tap()
        RTSPServerWidget.closeWidget(app)
        host.run()
        assertEquals(R.drawable.ic_start_black, icon())
        assertFalse(BackgroundService.mBusy)
    }
}
