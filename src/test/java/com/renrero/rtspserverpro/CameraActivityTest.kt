/*
 * Robolectric tests of CameraActivity, driven as a user and a web page would drive it: clicks on
 * its buttons, touch events for pinch zoom, and "remote-command" local broadcasts. Each test saves
 * Preferences with its own port before the activity is built. It then checks the camera in the
 * activity's private rtspServerCamera field, the OpenGlView's filters, the RTSP replies, the files
 * and MediaStore inserts written, and the Preferences saved back.
 */
package com.renrero.rtspserverpro

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.slider.Slider
import com.google.gson.Gson
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import com.pedro.encoder.input.gl.render.filters.`object`.TextObjectFilterRender
import com.pedro.encoder.input.video.CameraHelper
import com.pedro.rtplibrary.view.OpenGlView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.net.Socket
import java.time.Duration
import java.util.Calendar

/** The camera screen on the stand-in camera library; the app's clock is Robolectric's. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.renrero.rtspserverpro"])
class CameraActivityTest {
    private val port = freePort()
    private lateinit var controller: ActivityController<CameraActivity>
    private val activity get() = controller.get()
    private val surfaceView get() = activity.findViewById<OpenGlView>(R.id.surfaceView)
    /**
     * A getter, so each read fetches the field anew, for example after a camera switch.
     */
    private val camera get() = privateField<RtspServerCamera2Custom>(activity, "rtspServerCamera")

    private fun open(change: Preferences.() -> Unit = {}) {
        resetLocalBroadcasts()
        // Inside the lambda, this is the Preferences, so the test's port needs the labelled this;
        // change runs last and can override anything, including the port.
        savePreferences { this.port = "${this@CameraActivityTest.port}"; change() }
        controller = Robolectric.buildActivity(CameraActivity::class.java).setup()
        // The surface is sized after setup so that it exists before any start click.
        sizeSurface(surfaceView)
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @After
    fun close() {
        controller.destroy()
    }

    @Test
    fun startServesTheStreamWithTimestampAndStopCloses() {
        open { presetId = 0; preset = Preset.sd_480p_30fps_2mbps }
        // Saved after the activity opened, so the demo reset checked below has a non-zero value to
        // clear.
        savePreferences { remoteZoom = 5 }
        click(R.id.iv_start_stop)

        assertEquals(camera.endPointConnection, activity.findViewById<TextView>(R.id.tv_url).text.toString())
        assertTrue(camera.endPointConnection.endsWith(":$port/"))
        assertEquals(listOf("RTSP/1.0 200 OK", "CSeq: 7"), rtspRequest(port))
        Socket("127.0.0.1", port).use {
            // The camera counts the client first; the activity's static count matches only after a
            // further second of idling.
            waitUntil { camera.numClients == 1 }
            idle(Duration.ofSeconds(1))
            assertEquals(1, CameraActivity.numClients)
        }
        // Destructuring needs at least two filters, and every filter must be a text filter: the
        // timestamp and the demo notice.
        val (timestamp, purchase) = surfaceView.filters.map { (it as TextObjectFilterRender).text }
        assertTrue(timestamp, timestamp.matches(Regex("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d Demo Version")))
        assertEquals("Please purchase full version!!", purchase)

        // at 480p too, the demo resets the remote settings on a tick whose wall-clock second ends in 0
        Thread.sleep(10_000 - Calendar.getInstance().timeInMillis % 10_000 + 100)
        // The sleep above ends 100 ms past the next wall-clock multiple of ten seconds: at 7300 ms
        // into a ten-second span it sleeps 10000 − 7300 + 100 = 2800 ms, and this idle lets that
        // tick run.
        idle(Duration.ofSeconds(1))
        assertEquals(0, savedPreferences().remoteZoom)

        click(R.id.iv_start_stop)
        assertFalse(camera.isStreaming)
        assertFalse(CameraActivity.isStreaming)
        // Stopping clears both the camera's and the activity's streaming flags and closes the
        // port.
        assertFalse(answersRtsp(port))
    }

    @Test
    fun savedWatermarksBecomeFilters() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "logo.png")
        FileOutputStream(image).use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val items = listOf(
            WaterMarkSetupActivity.Companion.SerializableDraggableItem(uuid = "1", filePath = image.path, x = 10, y = 10),
            WaterMarkSetupActivity.Companion.SerializableDraggableItem(uuid = "2", text = "Front door", x = 50, y = 80),
            WaterMarkSetupActivity.Companion.SerializableDraggableItem(uuid = "3", text = "Live", y = 400, textBackColor = 0, isMarquee = true))
        // commit writes at once, so the items are stored before the activity is built.
        app.getSharedPreferences("draggable_items_prefs", Context.MODE_PRIVATE).edit()
            .putString("draggable_items", Gson().toJson(items)).commit()
        open()
        click(R.id.iv_start_stop)
        idle(Duration.ofMillis(200))

        val filters = surfaceView.filters
        // Three watermark filters plus the timestamp and demo notice seen without watermarks: two
        // image filters, the marquee, then the timestamp.
        assertEquals(5, filters.size)
        assertTrue(filters[0] is ImageObjectFilterRender && filters[1] is ImageObjectFilterRender)
        val marquee = filters[2] as TextObjectFilterRender // animated at its speed
        idle(Duration.ofSeconds(1))

        click(R.id.iv_start_stop) // stop: the overlays come off and the marquee halts
        assertTrue(surfaceView.filters.isEmpty())
        val shown = marquee.text
        idle(Duration.ofSeconds(1))
        // An unchanged marquee text a second later shows that its animation stopped with the
        // stream.
        assertEquals(shown, marquee.text)

        click(R.id.iv_start_stop) // started again, the overlays are there once
        // Five again, not ten: a restart does not add the overlays a second time.
        assertEquals(5, surfaceView.filters.size)
        val timestamp = surfaceView.filters[3] as TextObjectFilterRender
        destroySurface(surfaceView)
        val stamped = timestamp.text
        Thread.sleep(1100) // the timestamp follows the wall clock
        idle(Duration.ofSeconds(2))
        // Losing the surface ends the stream, and the timestamp no longer changes after both real
        // and idled time pass.
        assertEquals(stamped, timestamp.text) // no task left behind by the lost surface
        assertFalse(CameraActivity.isStreaming)
    }

    @Test
    fun demoStreamStopsAfterFiveMinutesWithTheAlert() {
        open()
        click(R.id.iv_start_stop)
        // Four minutes in, the demo stream still runs; at 5:02 it has stopped and the alert has
        // shown.
        idle(Duration.ofMinutes(4))
        assertTrue(camera.isStreaming)
        idle(Duration.ofSeconds(62))

        assertFalse(camera.isStreaming)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.findViewById<TextView>(android.R.id.message)!!.text.contains("5 minutes"))
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recordingRollsOverAndReusesNumbers() {
        // With videoMaxSize 2 the file numbers run 1, 2, then back to 1.
        open { videoMaxSize = 2 }
        val folder = PathUtil.getRecordPath()
        click(R.id.iv_start_stop)
        click(R.id.iv_record)
        val first = folder.list()!!.single()
        // File names are the date and time, 19 characters, then _n.mp4; the saved counter is
        // already the next number, 2.
        assertTrue(first, first.matches(Regex("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d_1\\.mp4")))
        assertEquals(2, savedPreferences().videoCurrentCounter)

        idle(Duration.ofMinutes(2).plusSeconds(2))
        // substring(19, 21) is the "_n" part after the 19-character date and time.
        assertEquals(setOf("_1", "_2"), folder.list()!!.map { it.substring(19, 21) }.toSet())
        assertEquals(3, savedPreferences().videoCurrentCounter)

        // At the third file the counter of 3 exceeds the limit of 2, so number 1 is reused: the
        // old _1 file is replaced, the counter returns to 2, and videoMaxCountReached is set.
        idle(Duration.ofMinutes(2).plusSeconds(2))
        val names = folder.list()!!.sorted()
        assertEquals(2, names.size)
        assertFalse(first in names) // the old "_1" gave way to the new one
        assertTrue(names.any { it.endsWith("_1.mp4") } && names.any { it.endsWith("_2.mp4") })
        assertEquals(2, savedPreferences().videoCurrentCounter)
        assertTrue(savedPreferences().videoMaxCountReached)
        assertTrue(camera.isRecording)

        destroySurface(surfaceView)
        idle(Duration.ofMinutes(2).plusSeconds(2)) // the lost surface ended the recording for good
        assertFalse(camera.isRecording)
        assertEquals(names, folder.list()!!.sorted())
    }

    @Test
    fun flashlightSwitchCameraExposureAndZoom() {
        open()
        click(R.id.iv_flashlight)
        assertTrue(camera.isLanternEnabled)
        assertEquals(R.drawable.ic_flash_on, shadowOf((activity.findViewById<ImageView>(R.id.iv_flashlight)).drawable).createdFromResId)

        click(R.id.switch_camera)
        assertEquals(CameraHelper.Facing.FRONT, camera.cameraFacing)
        // Switching to the front camera turns the lantern off, flips the view horizontally and
        // saves remoteCameraFacing as 0.
        assertFalse(camera.isLanternEnabled)
        assertTrue(surfaceView.isFlipHorizontal) // mirrored front camera
        assertEquals(0, savedPreferences().remoteCameraFacing)
        click(R.id.iv_flashlight) // no flashlight on the front camera
        assertFalse(camera.isLanternEnabled)

        val panel = activity.findViewById<View>(R.id.layout_exposure)
        click(R.id.but_exposure)
        assertEquals(View.VISIBLE, panel.visibility)
        // Setting the slider's value fires its listener, which sets the camera's exposure.
        activity.findViewById<Slider>(R.id.seekBarExposure).value = 3f
        assertEquals(3, camera.exposure)
        click(R.id.btnCloseExposure)
        assertEquals(View.GONE, panel.visibility)

        pinch(100f, 300f)
        // Spreading the fingers from 100 to 300 pixels saves a zoom of 4.
        assertEquals(4, savedPreferences().remoteZoom)
    }

    private fun pinch(fromSpacing: Float, toSpacing: Float) {
        // Both pointers sit at y = 500, at x = 200 and at 200 plus the spacing; events with a
        // pointer count of 1 use only the first.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        fun event(action: Int, spacing: Float, pointers: Int) = MotionEvent.obtain(0, 0, action, pointers, props,
            Array(2) { i -> MotionEvent.PointerCoords().apply { x = 200f + i * spacing; y = 500f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        // Down with one finger, two moves with two fingers at the start and end spacing, then up.
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromSpacing, 1))
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, fromSpacing, 2))
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toSpacing, 2))
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toSpacing, 1))
    }

    @Test
    fun screenshotEveryMinuteGoesToDownloads() {
        open { minuteToCaptureScreen = 1 }
        click(R.id.iv_start_stop)
        // Sleeps to 100 ms past the next whole wall-clock minute, for example 60000 − 45000 + 100
        // = 15100 ms when 45 s into the minute, then idles so the screenshot task runs.
        Thread.sleep(60_000 - Calendar.getInstance().timeInMillis % 60_000 + 100) // the task counts wall-clock minutes
        idle(Duration.ofSeconds(1))

        // Exactly one insert: the screenshot goes through MediaStore into Downloads, in the
        // RTSPServerPro folder, as a JPEG named by date and time.
        val insert = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, insert.uri)
        assertTrue(insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
            .matches(Regex("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg")))
        assertEquals("Download/RTSPServerPro", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("image/jpeg", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }

    @Test
    fun remoteCommandsApplySavedValues() {
        open()
        savePreferences { remoteExposure = -2; remoteZoom = 3; remoteWhiteBalance = 5; remoteFlashlight = true; remoteAudio = false }
        fun send(cmd: String, value: String = "") {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                Intent("remote-command").putExtra("cmd", cmd).putExtra("value", value))
            idle()
        }
        // The other commands carry no value, so they act on the saved remote settings.
        send("exposure", "-2")
        send("zoom")
        send("whiteBalance")
        send("flashlightOn")
        send("setAudio")
        assertEquals(-2, camera.exposure)
        assertEquals(3f, camera.zoom)
        assertEquals(4, camera.whiteBalanceMode) // choice 5: warm fluorescent
        assertTrue(camera.isLanternEnabled)
        assertTrue(camera.isAudioMuted)

        savePreferences { remoteZoom = 6 }
        controller.pause().resume()
        // After pause and resume the command is applied once; a second handling would switch the
        // camera back.
        send("switch_camera") // handled once
        assertEquals(CameraHelper.Facing.FRONT, camera.cameraFacing)
        // The saved zoom of 6 is in force after the switch.
        assertEquals(6f, camera.zoom)
    }
}
