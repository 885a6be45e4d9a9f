/*
 * Runs a camera preview that is served as an RTSP stream and can also be recorded to MP4 files.
 * On-screen buttons, drag gestures and "remote-command" local broadcasts drive it, and the
 * broadcasts take their values from preferences reloaded from storage. Starting a stream adds text
 * filters to the GL pipeline and posts a task that repeats every second: it refreshes the
 * timestamp overlay, takes periodic screenshots and publishes the client count, and outside the
 * full version it also resets remote settings. Recording rolls over into a new numbered file every
 * two minutes through a CountDownTimer. Watermark items become image and text overlay filters, and
 * marquee text is animated by its own handler loop. The camera is created in onCreate and later
 * callbacks dereference it with !!, so nothing may call them first.
 */
package com.renrero.rtspserverpro

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaCodecInfo
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.pedro.encoder.input.gl.SpriteGestureController
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import com.pedro.encoder.input.gl.render.filters.`object`.TextObjectFilterRender
import com.pedro.encoder.input.video.CameraHelper
import com.pedro.encoder.input.video.CameraOpenException
import com.pedro.encoder.utils.gl.TranslateTo
import com.pedro.rtplibrary.util.FpsListener
import com.pedro.rtsp.rtsp.VideoCodec
import com.pedro.rtsp.utils.ConnectCheckerRtsp
import com.renrero.rtspserverpro.databinding.ActivityCameraBinding
import com.renrero.rtspserverpro.webserver.WebServerService

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Acts as the RTSP connection listener, as the click handler for the start/stop, record,
 * flashlight and switch-camera views, and as the surface callback that starts and stops the
 * preview with the surface.
 */
class CameraActivity : AppCompatActivity(), ConnectCheckerRtsp, View.OnClickListener, SurfaceHolder.Callback {

    private val TAG = CameraActivity::class.java.simpleName;
    private lateinit var binding: ActivityCameraBinding

    /**
     * Assigned once in onCreate. Most methods use !! on it, so any call that arrives before
     * onCreate throws.
     */
    private var rtspServerCamera: RtspServerCamera2Custom? = null
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. Move events only zoom while it is true.
     */
    private var penDown = false
    /**
     * Milliseconds: 1000 * 60 * 5 = 300000.
     */
    private val DEMO_MAX_TIME = 1000 * 60 * 5 // allow 5 minute of demo

    /**
     * Wall-clock millisecond time at which streaming last started. onNewBitrateRtsp compares this
     * value plus DEMO_MAX_TIME with the current time.
     */
    private var demoTimeout : Long = 0
    private var startImageView: ImageView? = null

    private var mToday: Date? = null
    private var mDateFormatter: SimpleDateFormat? = null
    /**
     * Non-null only while the timestamp task is scheduled. onClick creates the overlay filters
     * only when it is null, and stopTimer sets it back to null so the next start recreates them.
     */
    private var mTimestampHandler: Handler? = null
    /**
     * Timestamp render, installed at GL filter index 0 by setTextToStream and rewritten every
     * second by mUpdateTimestampTask.
     */
    private var textObjectFilterRender: TextObjectFilterRender? = null
    private var spriteGestureController: SpriteGestureController? = null
    /**
     * Purchase-notice render, installed at GL filter index 1 next to the timestamp render.
     */
    private var textObjectFilterRenderDemo: TextObjectFilterRender? = null
    private var spriteGestureControllerDemo: SpriteGestureController? = null

    private var bRecord: ImageView? = null
    /**
     * Active two-minute recording segment timer. It is cancelled and set to null whenever
     * recording is stopped by hand or streaming stops.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Counts the minute boundaries seen since the last automatic screenshot. It is reset to 0 when
     * a screenshot is taken.
     */
    private var captureMinuteCounter = 0

    /**
     * Replaced as a whole by readPreference in onCreate and on every broadcast, so in-memory
     * changes that were never saved are lost at those points.
     */
    private var preferences: Preferences = Preferences()
    /**
     * Recording directory, resolved once when the activity is constructed.
     */
    private var folder: File = PathUtil.getRecordPath()
    private var isFlashlightOn : Boolean = false
    private val textColors = intArrayOf(Color.BLACK, Color.BLUE, Color.GREEN, Color.MAGENTA,
        Color.RED, Color.WHITE, Color.YELLOW)
    /**
     * Receives the "remote-command" broadcasts registered in onResume. For most commands only the
     * name is used, and the setting itself comes from preferences freshly reloaded from storage,
     * so the result reflects whatever was saved before the broadcast arrived.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Commands that arrive before onCreate has built the camera are dropped.
            if (rtspServerCamera == null)
                return
            // Only the exposure command reads this extra. It is forced with !! and parsed as an
            // Int, so a missing or non-numeric value throws.
            val cmd = intent.getStringExtra("cmd")
            val value = intent.getStringExtra("value")
            Log.d(TAG, "received msg from server: $cmd $value")
            preferences = PreferenceUtil().readPreference(applicationContext)
            cmd?.let {
                when (it) {
                    "switch_camera" -> {
                        switchCamera()
                        setExposure(preferences.remoteExposure.toString())
                        rtspServerCamera?.setZoom(preferences.remoteZoom.toFloat())
                        rtspServerCamera?.setWhiteBalance(preferences.remoteWhiteBalance)
                    }

                    "setAudio" -> {
                        // remoteAudio decides the state, so the command toggles nothing by itself:
                        // it re-applies whatever was saved.
                        if (preferences.remoteAudio)
                            rtspServerCamera?.enableAudio()
                        else
                            rtspServerCamera?.disableAudio()
                    }

                    "flashlightOn" -> {
                        if (preferences.remoteFlashlight)
                            rtspServerCamera?.enableLantern()
                        else
                            rtspServerCamera?.disableLantern()
                    }

                    "zoom" -> {
                        rtspServerCamera?.setZoom(preferences.remoteZoom.toFloat())
                    }

                    "whiteBalance" -> {
                        rtspServerCamera?.setWhiteBalance(preferences.remoteWhiteBalance)
                    }

                    "exposure" -> setExposure(value!!)
                }
            }
        }
    }


    /**
     * Runs on mTimestampHandler and reposts itself every 1000 ms at its end, so it stops only when
     * stopTimer removes its callbacks. It dereferences textObjectFilterRender and, outside the
     * full version, textObjectFilterRenderDemo with !!, so both must exist while it is scheduled.
     */
    private val mUpdateTimestampTask = object : Runnable {
        override fun run() {
            mToday = Calendar.getInstance().time
            if (preferences.minuteToCaptureScreen>0) {
                // A minute is counted only on a tick whose wall-clock second reads 0. Example:
                // with minuteToCaptureScreen 3, the third such tick triggers a photo and sets the
                // counter back to 0.
                val currentSec: Int = Calendar.getInstance().get(Calendar.SECOND)
                if ((currentSec % 60) == 0) { // check if called each minute
                    captureMinuteCounter++
                    if (captureMinuteCounter == preferences.minuteToCaptureScreen) {
                        captureMinuteCounter = 0 // reset counter
                        // takePhoto delivers the frame through a callback. The frame is saved into
                        // the Downloads subfolder under a name built from its capture time.
                        rtspServerCamera?.glInterface?.takePhoto { bitmap ->
                            val timestamp =
                                SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(System.currentTimeMillis())
                            val filename = "$timestamp.jpg"
                            saveBitmapToDownloads(applicationContext, bitmap, filename)
                        }
                    }
                }
            }
            // mToday was refreshed at the top of this run, so the overlay shows this tick's time.
            var text = mDateFormatter!!.format(mToday)
            // With noWatermark a single space replaces the date. DEMO_TEXT is still appended, and
            // it is empty only in the full version.
            if (preferences.noWatermark)
                text = " "
            textObjectFilterRender!!.setText(text + DEMO_TEXT,
                preferences.preset.fontSize.toFloat(), preferences.timestampColor)
            // For a non-full version at any preset width other than 320, the purchase notice is
            // redrawn at size 24 on every tick.
            if (preferences.preset.width != 320 && !preferences.full_version) {
                textObjectFilterRenderDemo!!.setText(PURCHASE_TEXT,
                    24f,
                    preferences.timestampColor)
                // in the demo version, clear remote settings every 10 seconds
                if(Calendar.getInstance().get(Calendar.SECOND) % 10 == 0) {
                    // On every tick whose second is divisible by 10, the remote overrides are
                    // reset and saved, and the camera goes back to exposure 0, zoom 0 and white
                    // balance 0 with the lantern off.
                    resetRemotePrefs()
                    setExposure("0")
                    rtspServerCamera?.setZoom(0f)
                    rtspServerCamera?.setWhiteBalance(0)
                    rtspServerCamera?.disableLantern()
                }
            }
            // Publishes the client count in the companion object, where it can be read without an
            // activity instance.
            numClients = rtspServerCamera!!.numClients
            mTimestampHandler?.postDelayed(this, 1000)
        }
    }

    /**
     * Splits a recording into segments. After 120000 ms (with ticks every 1000 ms that do
     * nothing), onFinish stops the current file, waits 1 s on the main looper, starts the next
     * file and calls this method again. The chain therefore runs until stopStreaming, the record
     * button or a lost surface cancels mCountDownTimer.
     */
    private fun startCountDownTimer() {
        mCountDownTimer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                Log.d(TAG, "startCountDownTimer expired")
                if (rtspServerCamera!!.isRecording)
                    rtspServerCamera!!.stopRecord()
                Handler(Looper.getMainLooper()).postDelayed({
                // Once the counter passes videoMaxSize it wraps to 1 and videoMaxCountReached is
                // latched, and from then on deleteOldVersions removes the old file with the number
                // about to be reused. Example: with videoMaxSize 3, counter 4 becomes 1 and the
                // existing "_1" file is deleted before the new "_1" file is written.
                if (preferences.videoCurrentCounter > preferences.videoMaxSize){
                    Log.d(TAG, "max video counter reached")
                    preferences.videoCurrentCounter = 1
                    preferences.videoMaxCountReached = true
                }
                deleteOldVersions() // delete oldest version
                // File names are the timestamp, an underscore and the segment counter, which is
                // the suffix deleteFileInDirectory matches on.
                var time = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(System.currentTimeMillis())
                time += "_"+preferences.videoCurrentCounter
                val c = rtspServerCamera!!
                // When no stream is running, the encoders are prepared with their no-argument
                // defaults before recording. prepareVideo runs only if prepareAudio returned true.
                if (!c.isStreaming()){
                    if (c.prepareAudio()){
                        c.prepareVideo()
                    }
                }
                c.startRecord(folder.absolutePath + "/" + time + ".mp4")
                    startCountDownTimer()
                    // The counter is raised only after the new file has started, so the next
                    // segment gets the next number.
                    preferences.videoCurrentCounter++
                    Log.d(TAG, "video saved")
                    PreferenceUtil().savePreference(applicationContext, preferences)

                    }, 1000)
            }
        }.start()
    }

    /**
     * Order matters here. Preferences are read before anything depends on them, the remote
     * overrides are reset, and the camera is built before the codec, authorization, surface
     * callback and encoder preparation touch it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        /* Lock the screen orientation */
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // Keeps the display on while this activity is in front, so the preview and stream are not
        // interrupted by the screen timing out.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        preferences = PreferenceUtil().readPreference(applicationContext)
        // Stays true while this activity exists and is cleared in onDestroy.
        isActive = true
        mDateFormatter = SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US)
        // In the full version the suffix is emptied, so the timestamp overlay shows only the date
        // and time.
        if (preferences.full_version)
            DEMO_TEXT = ""

        // Every launch starts with remote audio equal to the local audio setting and every other
        // remote override at zero or off.
        resetRemotePrefs()
        
        startImageView = findViewById(R.id.iv_start_stop)
        startImageView?.setOnClickListener(this)
        binding.ivFlashlight.setOnClickListener(this)
        bRecord = findViewById(R.id.iv_record)
        bRecord?.setOnClickListener(this)
        binding.switchCamera.setOnClickListener(this)
        // Built on the preview surface, with this activity as the connection listener and the port
        // parsed from preferences. A non-numeric port makes parseInt throw NumberFormatException
        // here.
        rtspServerCamera = RtspServerCamera2Custom(
            binding.surfaceView,
            this,
            Integer.parseInt(preferences.port)
        )

        // A videoEncoding of 1 selects H265. Any other value keeps the camera's default codec.
        if (preferences.videoEncoding == 1)
            rtspServerCamera?.setVideoCodec(VideoCodec.H265)
        // Authorization is set only when both the user id and the password are non-empty.
        if (preferences.userid.isNotEmpty() && preferences.password.isNotEmpty()) {
            rtspServerCamera?.setAuthorization(
                preferences.userid,
                preferences.password
            )
        }
        binding.surfaceView.holder.addCallback(this)

        // The slider's float value is truncated to an Int before it is passed as the exposure.
        binding.seekBarExposure.addOnChangeListener { _, value, _ ->
            rtspServerCamera!!.setExposure(value.toInt())
        }
        prepareVideoAudio()
    }

    /**
     * Prepares video with the preset size, fps, bitrate, I-frame setting, device orientation and
     * the profile at index videoProfile of profiles. Audio is prepared only when video preparation
     * returns true, with echo cancelling and noise suppression taken from preferences. A
     * videoProfile outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    private fun prepareVideoAudio() {
        val c = rtspServerCamera!!
        if (c.prepareVideo(preferences.preset.width, preferences.preset.height,
                preferences.fps, preferences.preset.bitrate, preferences.iframe, CameraHelper.getCameraOrientation(this),
                profiles[preferences.videoProfile], -1)) {
            c.prepareAudio(65536, 32000, true,
                preferences.echoCanceller, preferences.noiseSuppressor)
            }
    }

    /**
     * Registration happens on every resume and is undone on every pause, so the broadcast handler
     * is active, once, whenever the activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        // set inbound message handler
        LocalBroadcastManager.getInstance(this).registerReceiver( broadcastReceiver, IntentFilter("remote-command"))
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onPause()
    }

    /**
     * A finger drag zooms. Each move applies the zoom derived from the event and saves the
     * resulting zoom, converted to Int, as remoteZoom. Actions other than down, up and move return
     * false, so they are not consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                penDown = true
            }

            MotionEvent.ACTION_UP -> {
                penDown = false
            }

            MotionEvent.ACTION_MOVE -> { // zoom
                if (penDown && rtspServerCamera != null) {
                    rtspServerCamera!!.setZoom(event)
                        val zoom = rtspServerCamera!!.getZoom()
                        preferences.remoteZoom = zoom.toInt()
                        PreferenceUtil().savePreference(applicationContext, preferences)
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Toggles the exposure panel between GONE and VISIBLE. Any other visibility, such as
     * INVISIBLE, is also switched to GONE.
     */
    fun onExposureClicked(view: View) {
        if (binding.layoutExposure.visibility == View.GONE) {
            binding.layoutExposure.visibility = View.VISIBLE
        } else
            binding.layoutExposure.visibility = View.GONE
    }

    /**
     * Sets every remote override to its baseline and saves immediately, so a remote reader of the
     * stored preferences sees the reset at once.
     */
    private fun resetRemotePrefs() {

        preferences.remoteAudio = preferences.audio
        preferences.remoteFlashlight = false
        preferences.remoteExposure = 0
        preferences.remoteZoom = 0
        preferences.remoteWhiteBalance = 0
        PreferenceUtil().savePreference(applicationContext, preferences)
    }
    /**
     * Indexed by preferences.videoProfile. Index 0 holds -1 and the other entries are AVC profile
     * constants from MediaCodecInfo. As a property initializer it runs during construction, so it
     * is ready before onCreate even though it is declared later.
     */
    private val profiles =  intArrayOf(-1, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
        MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline, MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh,
        MediaCodecInfo.CodecProfileLevel.AVCProfileExtended, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, MediaCodecInfo.CodecProfileLevel.AVCProfileMain)

    /**
     * Cancels the segment timer first so that its onFinish cannot start a new file. It then stops
     * recording, and only when a stream is running stops the timestamp task and the stream. The
     * companion isStreaming flag is cleared in every case.
     */
    private fun stopStreaming() {

        mCountDownTimer?.cancel()
        mCountDownTimer = null
        val c = rtspServerCamera!!
        if (c.isRecording) {
            c.stopRecord()
        }
        if (c.isStreaming) {
            stopTimer()
            c.stopStream()
        }
        isStreaming = false
    }
    /**
     * isActive is cleared before the stream is torn down.
     */
    override fun onDestroy() {
        isActive = false
        stopStreaming()
        super.onDestroy()
    }

    /**
     * Shows bitrate / 1024 as kbps (for example 2097152 → "2048 kbps"). The demo limit is checked
     * here, so expiry is noticed on the first bitrate report after demoTimeout + 300000 ms.
     */
    override fun onNewBitrateRtsp(bitrate: Long) {
        runOnUiThread {
            binding.bitrateLabel.setText((bitrate/1024).toString()+" kbps")
            if (!preferences.full_version && rtspServerCamera!!.isStreaming && (demoTimeout + DEMO_MAX_TIME <
                        System.currentTimeMillis())) {
                Log.d (TAG, "Demo expired")
                stopStreaming()
                // done = true makes the OK button finish the activity.
                showDemoSystemAlert(this,
                    "Demo version only allow streaming for 5 minutes.  If this app is useful please purchase the full version.", true)
            }
        }
    }

    override fun onConnectionSuccessRtsp() {
        runOnUiThread {
            Toast.makeText(this, "Connection success", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The toast runs on the UI thread. The stream is stopped and the start icon restored so the
     * button reflects the idle state.
     */
    override fun onConnectionFailedRtsp(reason: String) {
        runOnUiThread {
            Toast.makeText(this, "Connection failed. $reason", Toast.LENGTH_SHORT).show()
            rtspServerCamera!!.stopStream()
            startImageView?.setImageResource(R.drawable.ic_start_black)
        }
    }

    override fun onDisconnectRtsp() {
        runOnUiThread {
            Toast.makeText(this, "Disconnected", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Beyond stopping the stream, the displayed endpoint URL is cleared because it is no longer
     * reachable with these credentials.
     */
    override fun onAuthErrorRtsp() {
        runOnUiThread {
            Toast.makeText(this, "Auth error", Toast.LENGTH_SHORT).show()
            rtspServerCamera?.stopStream()
            startImageView?.setImageResource(R.drawable.ic_start_black)
            binding.tvUrl.text = ""
        }
    }

    override fun onAuthSuccessRtsp() {
        runOnUiThread {
            Toast.makeText(this, "Auth success", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Dispatches on the view id: the start/stop, switch-camera, record and flashlight views each
     * have their own branch.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.iv_start_stop) {
            val c = rtspServerCamera!!
            // Start path. The audio and video mute settings are applied before startStream so that
            // the first frames already reflect them.
            if (!c.isStreaming) {

                if (! preferences.full_version)
                    showDemoSystemAlert(this,
                    "Demo version only allow streaming for 5 minutes.  If this app is useful please purchase the full version.", false)
                isStreaming = true
                // Stamps the start time used by the 300000 ms limit in onNewBitrateRtsp.
                demoTimeout = System.currentTimeMillis()
                binding.tvStatus.text="Streaming"
                startImageView?.setImageResource(R.drawable.ic_stop_black)
                bRecord!!.visibility = View.VISIBLE
                if (!preferences.audio) {
                    c.disableAudio()
                }
                if (!preferences.video) {
                   c.glInterface.muteVideo()
                }
                c.startStream()

                // Shows the connection endpoint reported by the server camera once the stream has
                // started.
                binding.tvUrl.text = c.getEndPointConnection()
                val fpsListener = FpsListener.Callback { fps ->
                    runOnUiThread {
                        binding.fpslabel.text = "$fps fps"
                    }
                }
                c.setFpsListener(fpsListener)
                // The overlay renders and the timestamp task are created only when no task is
                // scheduled, that is on the first start or after stopTimer.
                if (mTimestampHandler == null) {
                    spriteGestureController = SpriteGestureController()
                    textObjectFilterRender = TextObjectFilterRender()
                    spriteGestureControllerDemo = SpriteGestureController()
                    textObjectFilterRenderDemo = TextObjectFilterRender()

                    // setTextToStream needs the renders and controllers created just above, and
                    // the task posted next needs the renders to exist.
                    setTextToStream()
                    mTimestampHandler = Handler()
                    mTimestampHandler!!.postDelayed(mUpdateTimestampTask, 1000)
                }
                // Sends the refresh action to WebServerService as a foreground service start.
                refreshWebPage() // send message to web server

                // Watermark overlays are added on every start, each at the next filterPosition.
                setOverlayText()
            } else {
                binding.tvStatus.text="Idle"
                bRecord!!.visibility = View.INVISIBLE
                // stopStreaming also cancels any running recording segment timer and stops the
                // recording.
                stopStreaming()
                startImageView?.setImageResource(R.drawable.ic_start_black)
                bRecord!!.setColorFilter(Color.parseColor("#FF018786"))
                isStreaming = false
                refreshWebPage() // send message to web server
            }
        } else if (view.id == R.id.switch_camera) {
            try {
                switchCamera()
                isFlashlightOn = false
                setFlashLight()
                preferences.remoteCameraFacing = if (rtspServerCamera?.getCameraFacing() == CameraHelper.Facing.FRONT) 0 else 1
                PreferenceUtil().savePreference(applicationContext, preferences)
            } catch (e: CameraOpenException) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()

            }
        } else if (view.id == R.id.iv_record) {
            // Record path. It starts recording when none is running and stops it otherwise.
            val c = rtspServerCamera!!
            if (!c.isRecording) {
                try {
                    if (!folder.exists()) {
                        // mkdir creates only the last directory level, so the parent of the
                        // recording folder must already exist.
                        folder.mkdir()
                    }
                    if (preferences.videoCurrentCounter > preferences.videoMaxSize){
                        preferences.videoCurrentCounter = 1
                        preferences.videoMaxCountReached = true
                    }
                    deleteOldVersions() // delete oldest version
                    val time: String = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(System.currentTimeMillis())+"_" +  preferences.videoCurrentCounter

                    Log.d(TAG, folder.absolutePath + "/" + time + ".mp4")

                    // Without a running stream, both encoders are prepared with their defaults. If
                    // either fails, the method returns before the tint, the counter or the segment
                    // timer are changed.
                    if (!c.isStreaming) {
                        if (c.prepareAudio() && c.prepareVideo()) {
                            c.startRecord(folder.absolutePath + "/" + time + ".mp4")
                        } else {
                            Toast.makeText(this, "Error preparing stream, This device cant do it",
                                Toast.LENGTH_SHORT).show()
                            return
                        }
                    } else {
                        c.startRecord(folder.absolutePath + "/" + time + ".mp4")
                    }

                    Toast.makeText(this, "Recording... ", Toast.LENGTH_SHORT).show()
                    bRecord!!.setColorFilter(Color.parseColor("#FF0000"))

                    // The counter is raised after recording has started, and the segment timer
                    // then takes over the rollover.
                    preferences.videoCurrentCounter ++
                    PreferenceUtil().savePreference(applicationContext, preferences)
                    startCountDownTimer()

                } catch (e: Exception) {
                    Log.d(TAG, "Error recording: $e")
                    c.stopRecord()
                    bRecord!!.setColorFilter(Color.parseColor("#FF018786"))
                    Toast.makeText(this, "Error recording.", Toast.LENGTH_LONG).show()
                }
            } else {
                // The segment timer is cancelled before stopping, so its onFinish cannot start a
                // new file afterwards.
                mCountDownTimer?.cancel()
                mCountDownTimer = null
                c.stopRecord()
                bRecord!!.setColorFilter(Color.parseColor("#FF018786"))
                Toast.makeText(
                    this, "Saved in " +  folder.absolutePath,
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (view.id == R.id.iv_flashlight) {
            // The flashlight toggles only on the back camera. Taps while the front camera is
            // active are ignored.
            if (rtspServerCamera!!.getCameraFacing() == CameraHelper.Facing.BACK){
                isFlashlightOn = ! isFlashlightOn
                setFlashLight()
            }
        }
    }

    override fun onConnectionStartedRtsp(rtspUrl: String) {
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {

    }

    /**
     * Starts the preview on every surface change. The format and size arguments are not used.
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        val c = rtspServerCamera!!
        c.startPreview()
    }

    /**
     * Stops recording (with its segment timer) and streaming (with its timestamp task, overlays and
     * flag) before stopping the preview, and resets the start icon and URL for whichever was active.
     */
    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        val c = rtspServerCamera!!
        if (c.isRecording) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            c.stopRecord()
            startImageView?.setImageResource(R.drawable.ic_start_black)
        }
        if (c.isStreaming) {
            stopTimer()
            c.stopStream()
            isStreaming = false
            startImageView?.setImageResource(R.drawable.ic_start_black)
            binding.tvUrl.text = ""
        }
        c.stopPreview()
    }

    /**
     * Applies isFlashlightOn to both the lantern and the icon, so the flag is the single source of
     * state.
     */
    private fun setFlashLight() {

        if (isFlashlightOn){
            rtspServerCamera?.enableLantern()
            binding.ivFlashlight.setImageResource(R.drawable.ic_flash_on)
        }
        else {
            rtspServerCamera?.disableLantern()
            binding.ivFlashlight.setImageResource(R.drawable.ic_flash_off)
        }
    }

    /**
     * After switching, the first flip flag is set only when the front camera is active and
     * mirrorFrontCamera is on. Otherwise both flags are cleared.
     */
    private fun switchCamera() {
        val c = rtspServerCamera!!
        c.switchCamera()
        if (c.getCameraFacing() == CameraHelper.Facing.FRONT && preferences.mirrorFrontCamera) {
            binding.surfaceView.setCameraFlip(true, false)
        } else {
            binding.surfaceView.setCameraFlip(false, false)
        }
    }

    /**
     * Parses the exposure string as an Int. Non-numeric text throws NumberFormatException.
     */
    private fun setExposure(exposure: String) {
        rtspServerCamera?.setExposure(Integer.parseInt(exposure))
    }

    /**
     * Process-wide state readable without an activity instance: whether the activity exists,
     * whether a stream is on, and the last client count.
     */
    companion object {
        var isActive = false
        var isStreaming = false
        var numClients = 0
    }

    /**
     * Does nothing until the counter has wrapped once. After that it deletes the files that carry
     * the current counter value.
     */
    private fun deleteOldVersions(){
        if (preferences.videoMaxCountReached){
            deleteFileInDirectory(folder.absolutePath, preferences.videoCurrentCounter)
        }
    }

    /**
     * Appended to the timestamp overlay and emptied in onCreate for the full version.
     */
    private var DEMO_TEXT = " Demo Version"
    private var PURCHASE_TEXT = "Please purchase full version!!"

    /**
     * Installs the timestamp render at filter index 0 and the purchase render at index 1, writes
     * the current time, scales the timestamp render to the stream size and places it top-left. The
     * purchase text is set up, centered, only for a non-full version whose preset width is not
     * 320.
     */
    private fun setTextToStream() {
        mToday = Calendar.getInstance().time

        // Get the current date and time
        val c = rtspServerCamera!!
        val text = mDateFormatter!!.format(mToday);
        c.glInterface.addFilter(0, textObjectFilterRender)
        c.glInterface.addFilter(1, textObjectFilterRenderDemo)
        textObjectFilterRender!!.setText(text+DEMO_TEXT,
            preferences.preset.fontSize.toFloat(), preferences.timestampColor)
        spriteGestureController!!.setBaseObjectFilterRender(textObjectFilterRender)
        textObjectFilterRender!!.setDefaultScale(rtspServerCamera!!.streamWidth,
            rtspServerCamera!!.streamHeight)
        textObjectFilterRender!!.setPosition(TranslateTo.TOP_LEFT)
        spriteGestureController!!.setBaseObjectFilterRender(textObjectFilterRender)

        if (preferences.preset.width != 320 && !preferences.full_version) {
            textObjectFilterRenderDemo!!.setText(
                PURCHASE_TEXT, preferences.preset.fontSize.toFloat(),
                preferences.timestampColor
            )
            spriteGestureControllerDemo!!.setBaseObjectFilterRender(textObjectFilterRenderDemo)
            textObjectFilterRenderDemo!!.setDefaultScale(rtspServerCamera!!.streamWidth,
                rtspServerCamera!!.streamHeight
            )
            textObjectFilterRenderDemo!!.setPosition(TranslateTo.CENTER)
            spriteGestureControllerDemo!!.setBaseObjectFilterRender(textObjectFilterRenderDemo)
        }
    }
    /**
     * Removes the pending timestamp task and the marquee loops, drops the handler, render and
     * controller, and takes the overlay filters off the stream, so the next start creates and adds
     * new ones.
     */
    private fun stopTimer() {
        if (mTimestampHandler != null) {
            mTimestampHandler!!.removeCallbacks(mUpdateTimestampTask)
        }
        mTimestampHandler = null
        spriteGestureController = null
        textObjectFilterRender = null
        marqueeHandler.removeCallbacksAndMessages(null)
        rtspServerCamera?.glInterface?.clearFilters()
        filterPosition = 0
    }

    /**
     * Deletes every regular file whose name, without its extension, ends in "_" followed by
     * number. Example: number 1 matches a name ending "_1" but not one ending "_11". If listFiles
     * returns null, nothing is deleted.
     */
    private fun deleteFileInDirectory(directoryPath: String, number: Int) {
        val directory = File(directoryPath)
        if (directory.exists() && directory.isDirectory) {
            val files = directory.listFiles() // Get all files in the directory
            files?.forEach { file ->
                if (file.isFile) {
                    val fileName = file.nameWithoutExtension
                    if (fileName.endsWith("_$number")) {
                        Log.d(TAG, "deleting =" + file.name)
                        file.delete()
                    }
                }
            }
        }
    }
    /**
     * Builds a dialog that cannot be cancelled. OK closes it, and also finishes the activity when
     * done is true.
     */
    private fun showDemoSystemAlert(context: Context, message: String, done: Boolean) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.app_name)
        builder
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, _ ->
                dialog.cancel()
                if (done) finish()
            }
        val alert = builder.create()
        alert.show()
    }
    /**
     * Sends the "action.refresh" intent to WebServerService through startForegroundService.
     */
    private fun refreshWebPage(){
        // send message to web server to refresh
        val intent = Intent(applicationContext, WebServerService::class.java).apply {
            action = "action.refresh"
        }
        startForegroundService(intent)
    }

    /**
     * Next GL filter index for watermark overlays. It is incremented once per image or marquee
     * filter added, and stopTimer sets it back to 0.
     */
    private var filterPosition = 0
    private fun isLandScape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Reads the saved watermark items and processes them in two passes: image files first, then
     * text, so text filters get later indices than images. Marquee items become animated text
     * renders, and other non-blank text is rendered through a TextView into a bitmap overlay.
     */
    private fun setOverlayText(){
        val drawableItems = WaterMarkSetupActivity.loadDraggableItems(applicationContext).toMutableList()
        // process images first
        if (drawableItems.isNotEmpty()) {
            for (item in drawableItems) {
                if (!item.filePath.isBlank())
                    createImageOverlay(null, item.filePath, item.x, item.y, item.imageWidth)
            }
        }
        // process text after allowing text overlay on top of images
        if (drawableItems.isNotEmpty()) {
            for (item in drawableItems) {
                if (item.isMarquee) {
                    // Wider padding for lower presetId values. Example: presetId 2 gives (4-2)*5 =
                    // 10, plus (4-2)*30 = 60 in landscape, for 70.
                    var extraWidth =(4 - preferences.presetId) *  5
                    if ( isLandScape() ) extraWidth += (4 - preferences.presetId) * 30
                   // Pad target length = 60 + (3 - textSize)*10 + extraWidth. Example: textSize 2
                   // with the 70 above gives 60 + 10 + 70 = 140 characters.
                   val paddedStr = padStringCenter(item.text, 60 + (3 - item.textSize) * 10 + extraWidth)
                    // The item's y is turned into a percent of the saved screen height. Example: y
                    // 500 on a height of 2000 gives 25.
                    val marqueeTextObjectFilterRender = setMarqueeToStream( item.y.toFloat()/ MainSettingsActivity.preferences.screenHeight*100, item.textSize, item.textColor, paddedStr)
                    startMarqueeEffect(marqueeTextObjectFilterRender, paddedStr, item.textColor,  item.textSize.toFloat(), item.textBackColor)

                } else
                if (!item.text.isBlank()) {
                    // Built off-screen only for drawing. The conversion draws from the view's own
                    // origin, so the position is passed separately to createImageOverlay.
                    val customTextView = TextView(this)
                    // Programmatically set text and styles
                    customTextView.apply {
                        text = item.text
                        textSize = item.textSize.toFloat()
                        setTextColor(item.textColor)
                        setBackgroundColor(item.textBackColor)
                        setPadding(5, 5, 5, 5)
                        x = item.x.toFloat()
                        y = item.y.toFloat()
                    }

                    val bitmap = convertTextViewToBitmap(customTextView)
                    createImageOverlay(bitmap, "",   item.x, item.y, 0)
                }
            }
        }
    }

    /**
     * Adds an image filter at filterPosition and maps a screen position to a stream percentage.
     * Screen and stream sizes are swapped to match the orientation. Example, landscape with a
     * saved screen of 1080x2340 and a 1280x720 preset: scale = 1280/2340 ≈ 0.547, so x 1170
     * becomes 640, which is 50 percent.
     */
    private fun createImageOverlay(bitmap: Bitmap?, path: String?, xPos: Int, yPos: Int, imageWidth: Int) {
        val imageFilter = ImageObjectFilterRender()
        val c = rtspServerCamera!!
        c.glInterface.addFilter(filterPosition, imageFilter)
        // scale image
        val screenWidth = if (isLandScape()) MainSettingsActivity.preferences.screenHeight.toFloat() else MainSettingsActivity.preferences.screenWidth.toFloat()
        val screenHeight = if (isLandScape()) MainSettingsActivity.preferences.screenWidth.toFloat() else MainSettingsActivity.preferences.screenHeight.toFloat()
        val streamWidth = if (isLandScape()) preferences.preset.width.toFloat() else preferences.preset.height.toFloat()
        val streamHeight = if (isLandScape()) preferences.preset.height.toFloat() else preferences.preset.width.toFloat()

        // calculate the scaled X and Y based on the screen ratio
        val scale = streamWidth / screenWidth
        val scaledX = xPos * scale
        val scaledY = yPos * (streamHeight / screenHeight)
        var bitmapScaled : Bitmap
        if (bitmap != null)  {
            // Text bitmaps are shrunk by the same scale on both axes, so they keep their on-screen
            // proportion relative to the stream.
            bitmapScaled = resizeBitmapKeepAspectRatio(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
            imageFilter.setImage(bitmapScaled)
        }
        else  {// from file
                // For a missing or unreadable file decodeFile returns null: the filter is taken
                // off again and the image is left out.
                val bmp = BitmapFactory.decodeFile(path)
                if (bmp == null) {
                    c.glInterface.removeFilter(imageFilter)
                    return
                }
                // File images are fitted into a square of imageWidth * scale, with the longer side
                // set to that size.
                bitmapScaled = resizeBitmapKeepAspectRatio(bmp, (imageWidth * scale).toInt(), (imageWidth * scale).toInt())
                imageFilter.setImage(bitmapScaled)
        }

        var xPercent: Float
        var yPercent: Float
        if (isLandScape()) {
             xPercent = (scaledX / preferences.preset.width)*100
             yPercent = (scaledY / preferences.preset.height)*100
            imageFilter.setDefaultScale(c.streamWidth, c.streamHeight)

        } else {
             xPercent = (scaledX / preferences.preset.height)*100
             yPercent = (scaledY / preferences.preset.width)*100
            imageFilter.setDefaultScale(c.streamHeight, c.streamWidth)
        }
        // A position of (0, 0) leaves the filter at its default position instead of setting 0
        // percent.
        if (xPos != 0 || yPos != 0) {
            imageFilter.setPosition(xPercent, yPercent)
        }
        filterPosition++
    }
    /**
     * Fits the longer side to its limit and derives the other side from the aspect ratio. A square
     * image uses maxHeight. Example: 400x200 with limits of 100 gives 100x50.
     */
    private fun resizeBitmapKeepAspectRatio(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()

        val scaledWidth: Int
        val scaledHeight: Int

        if (originalWidth > originalHeight) {
            scaledWidth = maxWidth
            scaledHeight = (scaledWidth / aspectRatio).toInt()
        } else {
            scaledHeight = maxHeight
            scaledWidth = (scaledHeight * aspectRatio).toInt()
        }

        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
    }

    /**
     * Post delays in milliseconds, indexed by the speed argument: index 0 is the slowest, at 40 ms
     * per step.
     */
    val marqueeSpeed = longArrayOf(40L, 30L, 20L)
    private val marqueeHandler = Handler(Looper.getMainLooper())
    /**
     * Loops on marqueeHandler until stopTimer removes its callbacks. Each step shows a
     * window of text.length characters from the text padded with five spaces on each side, then
     * advances the offset by 0.25. The window therefore moves one character every four steps, for
     * example every 160 ms at index 0.
     */
    private fun startMarqueeEffect(marqueeTextObjectFilterRender: TextObjectFilterRender, text: String, textColor:Int, textSize:Float, speed :Int) {

        var offset = 0.0 // Start offset for marquee effect
        val paddedText =  "     "+text+"     "

        marqueeHandler.post(object : Runnable {
            override fun run() {
                // Get the visible window of the text
                val start = offset.toInt()

                // When the window runs past the end it wraps around to the start. Example: text of
                // length 10, padded length 20 and start 15 give characters 15..20 followed by
                // 0..5.
                val visibleText = if (text.length + start <= paddedText.length) {
                    ensureSafeSubstring(paddedText, start, text.length + start)
                } else {
                    // Combine end part of the text with the start part
                    ensureSafeSubstring(paddedText, start, paddedText.length) +
                            ensureSafeSubstring(paddedText, 0, text.length + start - paddedText.length)
                }
                marqueeTextObjectFilterRender.setText(visibleText, textSize*3, textColor)
                // Update the marquee position
                offset = (offset + 0.25) % paddedText.length

                // Repeat the update at the specified speed
                marqueeHandler.postDelayed(this, marqueeSpeed[speed]
                )
            }
        })
    }

    /**
     * If either boundary falls between the two halves of a surrogate pair, it moves back one to
     * the high surrogate. A pair at the start is then kept whole, and a pair at the end is left
     * out whole. Example: for "a😀b", an end index of 2 becomes 1, giving "a".
     */
    fun ensureSafeSubstring(text: String, startIndex: Int, endIndex: Int): String {
        val safeStart = if (startIndex > 0 && startIndex < text.length &&
            Character.isHighSurrogate(text[startIndex - 1]) &&
            Character.isLowSurrogate(text[startIndex])) {
            startIndex - 1 // Adjust to include the high surrogate
        } else {
            startIndex
        }

        val safeEnd = if (endIndex > 0 && endIndex < text.length &&
            Character.isHighSurrogate(text[endIndex - 1]) &&
            Character.isLowSurrogate(text[endIndex])) {
            endIndex - 1 // Adjust to include the high surrogate
        } else {
            endIndex
        }

        return text.substring(safeStart, safeEnd)
    }


    /**
     * A detached TextView has zero size, so it is measured with UNSPECIFIED specs and laid out at
     * its measured size before drawing. Its padding and background are included. ARGB_8888 keeps
     * the background color's alpha.
     */
    private fun convertTextViewToBitmap(textView: TextView): Bitmap {
        // Ensure the TextView is measured and laid out first
        if (textView.width == 0 || textView.height == 0) {
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
        }

        // Create a Bitmap with the size of the TextView
        val bitmap = Bitmap.createBitmap(
            textView.width,
            textView.height,
            Bitmap.Config.ARGB_8888
        )

        // Create a Canvas to draw the TextView's content onto the Bitmap
        val canvas = Canvas(bitmap)

        // Draw the TextView's content onto the Canvas
        textView.draw(canvas)

        return bitmap
    }


    /**
     * Centers text in spaces, and an odd leftover space goes to the right. Example: "abc" with
     * target 8 gives 5 spaces, 2 on the left and 3 on the right. Text already at or over the
     * target is returned unchanged.
     */
    private fun padStringCenter(text: String, targetLength: Int = 70): String {
        if (text.length >= targetLength) {
            return text // Return the original string if it's already at least the target length
        }

        // Calculate the total number of spaces needed
        val totalSpaces = targetLength - text.length
        val leftSpaces = totalSpaces / 2
        val rightSpaces = totalSpaces - leftSpaces

        // Construct the padded string
        return  " ".repeat(leftSpaces) + text + " ".repeat(rightSpaces)
    }

    /**
     * Adds a text render at filterPosition, with its size tripled, scaled to the stream in the
     * current orientation and placed at x 0 and the given y percent. It returns the render so that
     * startMarqueeEffect can keep rewriting its text.
     */
    private fun setMarqueeToStream(yPos: Float, textSize: Int, textColor: Int, text: String): TextObjectFilterRender {
        val textObjectFilterRender = TextObjectFilterRender()
        val spriteGestureController = SpriteGestureController()
        val c = rtspServerCamera!!
        c.glInterface.addFilter(filterPosition, textObjectFilterRender)
        textObjectFilterRender.setText(text, textSize.toFloat() * 3, textColor)
        spriteGestureController.setBaseObjectFilterRender(textObjectFilterRender)
        if (isLandScape()) 
            textObjectFilterRender.setDefaultScale(rtspServerCamera!!.streamWidth,
                rtspServerCamera!!.streamHeight)
        else
            textObjectFilterRender.setDefaultScale(rtspServerCamera!!.streamHeight,
                rtspServerCamera!!.streamWidth)

        textObjectFilterRender.setPosition(0f, yPos)
        spriteGestureController.setBaseObjectFilterRender(textObjectFilterRender)
        filterPosition++
        return textObjectFilterRender
    }


/**
 * Save a bitmap to the Downloads folder with a specified filename and mime type.
 *
 * @param context The context to access the ContentResolver
 * @param bitmap The bitmap to save
 * @param filename The desired filename (e.g., "myimage.png")
 * @param mimeType The mime type (e.g., "image/png", "image/jpeg", "image/webp")
 * @return False if the file could not be created or an error occurred, true otherwise
 */
fun saveBitmapToDownloads(
    context: Context,
    bitmap: Bitmap,
    filename: String,
    mimeType: String = "image/jpeg"
): Boolean {

    val contentResolver = context.contentResolver
    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // The file goes into a subfolder of Downloads. IS_PENDING 1 keeps the entry hidden from
        // other apps until the write is finished.
        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/RTSPServerPro")
        put(MediaStore.MediaColumns.IS_PENDING, 1)
    }

    // A failed insert gives a null Uri, and the method returns false.
    val imageUri: Uri? = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)

    imageUri?.let { uri ->
        try {
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                val format = when (mimeType) {
                    "image/jpeg" -> Bitmap.CompressFormat.JPEG
                    "image/webp" -> Bitmap.CompressFormat.WEBP
                    else -> Bitmap.CompressFormat.PNG // Fallback to PNG
                }

                // Quality 100 keeps the maximum quality for lossy formats. PNG ignores this value.
                bitmap.compress(format, 100, outputStream)
            }

            // Clearing the pending flag publishes the finished file to other apps.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentResolver.update(uri, contentValues, null, null)

            return true

        } catch (e: Exception) {
            e.printStackTrace()
            return false // Saving failed
        }
    } ?: return false // Failed to create file
}
}
