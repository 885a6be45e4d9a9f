/*
 * Drives the launcher and the settings screens in Robolectric, checking that each screen shows the
 * saved preferences and writes edits back when paused. Preferences are seeded with savePreferences
 * before a screen opens and read back with savedPreferences after controller.pause(), so saving
 * happens in onPause and not on each keystroke. Spinner selections are followed by idle() because
 * their callbacks run on the main looper. The purchase test flips the billing client's private
 * static answerPaid flag by reflection to get a paid answer, and always resets it afterwards.
 */
package com.renrero.rtspserverpro

import android.app.Activity
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.renrero.rtspserverpro.webserver.WebServerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The launcher, the settings screens, About and Help, and the purchase. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    /**
     * setup() takes the activity through create, start and resume, so it is on screen and its
     * fields are filled before the test reads them.
     */
    private fun <T : Activity> open(type: Class<T>) = Robolectric.buildActivity(type).setup()

    private fun Activity.edit(id: Int): EditText = findViewById(id)

    @Test
    fun launcherStartsTheWebServerAndOpensEachScreen() {
        val launcher = open(MainSettingsActivity::class.java).get()
        // nextStartedService takes the first service the app started, so this expects the launcher
        // to start the web server service while it is being created.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(WebServerService::class.java.name, started.component!!.className)

        mapOf(R.id.row_server to ServerSettingActivity::class.java, R.id.row_video to VideoSettingActivity::class.java,
            R.id.row_misc to MiscSettingActivity::class.java, R.id.row_watermark to WaterMarkSetupActivity::class.java,
            R.id.row_web_server to WebServerActivity::class.java, R.id.row_about to AboutActivity::class.java,
            R.id.row_help to HelpActivity::class.java, R.id.btn_open_server to CameraActivity::class.java,
        ).forEach { (id, screen) ->
            launcher.findViewById<android.view.View>(id).performClick()
            // nextStartedActivity removes each started intent from the queue, so every click must
            // start exactly one activity, or later pairs compare against the wrong intent.
            assertEquals(screen.name, shadowOf(launcher).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun serverSettingsShowAndSave() {
        // Seeding is done before the screen opens, because the screen reads the preferences only
        // while it is created.
        savePreferences { port = "5554"; userid = "ann" }
        val controller = open(ServerSettingActivity::class.java)
        val screen = controller.get()
        assertEquals("5554", screen.edit(R.id.input_RTSP_port).text.toString())
        assertEquals("ann", screen.edit(R.id.input_RTSP_userid).text.toString())

        screen.edit(R.id.input_RTSP_port).setText("99999999999") // too long for an Int: the port is kept
        screen.edit(R.id.input_RTSP_userid).setText("bob")
        screen.edit(R.id.input_RTSP_password).setText("secret")
        // Pausing is what saves, so the assertions after it see the edited fields.
        controller.pause()
        // The port stays at the earlier "5554" because "99999999999" does not parse as an Int,
        // while the user id and password take the new text.
        with(savedPreferences()) { assertEquals(listOf("5554", "bob", "secret"), listOf(port, userid, password)) }
    }

    @Test
    fun videoSettingsShowAndSave() {
        // Preset index 1 is the 720p preset at 3 Mbps, so its bit rate field should read 3 * 1024
        // * 1024 = 3145728.
        savePreferences { presetId = 1; preset = Preset.hd_720p_30fps_3mbps; videoEncoding = 1; fps = 24 }
        val controller = open(VideoSettingActivity::class.java)
        val screen = controller.get()
        val quality = screen.findViewById<Spinner>(R.id.spinner_quality)
        // Spinner selection callbacks are posted to the main looper, so the looper is idled before
        // the fields that those callbacks fill are read.
        idle()
        assertEquals(1, quality.selectedItemPosition)
        assertEquals("${3 * 1024 * 1024}", screen.edit(R.id.input_bit_rate).text.toString())
        assertEquals("24", screen.edit(R.id.input_frame_rate).text.toString())

        // Index 4 is the 2160p 12 Mbps preset; after idling, the bit rate field should read 12 *
        // 1024 * 1024 = 12582912.
        quality.setSelection(4)
        idle()
        assertEquals("${12 * 1024 * 1024}", screen.edit(R.id.input_bit_rate).text.toString())
        screen.findViewById<Spinner>(R.id.spinner_encoding).setSelection(0)
        screen.findViewById<Spinner>(R.id.spinner_profile).setSelection(5)
        screen.findViewById<CompoundButton>(R.id.cbox_enable_video).isChecked = false
        screen.edit(R.id.input_iframe).setText("")
        screen.edit(R.id.input_frame_rate).setText("15")
        controller.pause()
        with(savedPreferences()) {
            assertEquals(4, presetId)
            assertEquals(Preset.uhd_2160p_30fps_12mbps, preset)
            // The I-frame field was left blank, and the test expects 2 to be saved for it.
            assertEquals(listOf(0, 5, 15, 2), listOf(videoEncoding, videoProfile, fps, iframe))
            assertFalse(video)
        }
    }

    @Test
    fun miscSettingsShowAndSave() {
        // Seeds a 3 minute capture interval so that the blank field later can be shown to leave it
        // at 3.
        savePreferences { minuteToCaptureScreen = 3; echoCanceller = true }
        val controller = open(MiscSettingActivity::class.java)
        val screen = controller.get()
        assertEquals("3", screen.edit(R.id.input_num_mins_save_bmap).text.toString())
        assertTrue(screen.findViewById<CompoundButton>(R.id.cbox_echo_canceller).isChecked)

        screen.findViewById<CompoundButton>(R.id.cbox_enable_audio).isChecked = false
        screen.findViewById<CompoundButton>(R.id.cbox_nose_suppressor).isChecked = true
        screen.findViewById<CompoundButton>(R.id.cbox_no_watermark).isChecked = true
        screen.edit(R.id.input_num_mins_save_bmap).setText("")
        screen.edit(R.id.input_num_videos_to_save).setText("7")
        controller.pause()
        with(savedPreferences()) {
            // echoCanceller stays true from the seed, while audio is unchecked and the noise
            // suppressor and no-watermark boxes are checked.
            assertEquals(listOf(false, true, true, true), listOf(audio, echoCanceller, noiseSuppressor, noWatermark))
            assertEquals(3 to 7, minuteToCaptureScreen to videoMaxSize)
        }
    }

    @Test
    fun aboutAndHelpShowTheVersion() {
        for (type in listOf(AboutActivity::class.java, HelpActivity::class.java)) {
            val screen = open(type).get()
            // About and Help must show the same version name "1.0" and build number 1.
            assertEquals("Version: 1.0", screen.findViewById<TextView>(R.id.textViewVersionName).text.toString())
            assertEquals("Build: 1", screen.findViewById<TextView>(R.id.textViewVersionCode).text.toString())
        }
    }

    @Test
    fun purchaseStaysDemoUnlessTheStorePays() {
        val launcher = open(MainSettingsActivity::class.java).get()
        launcher.findViewById<TextView>(R.id.btn_purchase).performClick()
        // The billing client answers each purchase with its static answerPaid flag, which is false
        // here, so the screen shows a toast and keeps the demo version.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("did not complete"))
        assertFalse(savedPreferences().full_version)

        // answerPaid is private and static, so it is opened by reflection and set with a null
        // owner.
        val answerPaid = BillingClient::class.java.getDeclaredField("answerPaid").apply { isAccessible = true }
        answerPaid.setBoolean(null, true)
        try {
            launcher.findViewById<TextView>(R.id.btn_purchase).performClick()
        } finally {
            // The reset sits in finally so the paid answer cannot outlive this click, even when
            // the click throws.
            answerPaid.setBoolean(null, false)
        }
        assertTrue(savedPreferences().full_version)
        // A paid answer must update both the stored preferences and the launcher's in-memory
        // preferences object.
        assertTrue(MainSettingsActivity.preferences.full_version)
    }
}
