/*
 * Runs an RTSP camera server with no activity in front. The constructor reads the saved
 * preferences and resets the remote-control values, registers a receiver for local
 * "remote-command" broadcasts, builds an OpenGlView and an RtspServerCamera2Custom on the
 * configured port, then adds the view as a draggable system overlay window. When the overlay
 * surface reports its size, surfaceChanged starts the back-camera preview; with no UI shown, it
 * also goes live two seconds later and installs the text filters, while a one-second task
 * refreshes the watermark text and the client count. The public stopStreaming() tears this down in
 * order: it stops the timestamp task, unregisters the receiver, stops the stream on a worker
 * thread and removes the overlay a second later.
 */
package com.renrero.rtspserverpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pedro.encoder.input.gl.SpriteGestureController;
import com.pedro.encoder.input.gl.render.ManagerRender;
import com.pedro.encoder.input.gl.render.filters.object.TextObjectFilterRender;
import com.pedro.encoder.input.video.CameraHelper;
import com.pedro.encoder.utils.gl.TranslateTo;
import com.pedro.rtplibrary.view.OpenGlView;
import com.pedro.rtsp.rtsp.VideoCodec;
import com.pedro.rtsp.utils.ConnectCheckerRtsp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BackgroundRtspServer implements SurfaceHolder.Callback, ConnectCheckerRtsp {
    private final static String TAG = "BackgroundRtspServer";
    /**
     * Size in pixels of the floating overlay window only; the streamed resolution comes from the
     * preset.
     */
    public static final int PREVIEW_PICTURE_WIDTH = 270;
    public static final int PREVIEW_PICTURE_HEIGHT = 360;
    /**
     * Static, so each constructor overwrites it from its preset, and surfaceChanged of any
     * instance then uses the size from the most recently built one.
     */
    public static int ID_STREAMING_PREVIEW_WIDTH = 1920;
    public static int ID_STREAMING_PREVIEW_HEIGHT = 1080;
    /**
     * Appended to every timestamp; the constructor empties it when the full version is set.
     */
    private String DEMO_TEXT = " Demo Version";
    private String PURCHASE_TEXT = "Please purchase full version!!";

    private OpenGlView surfaceView;

    private RtspServerCamera2Custom rtspCamera;

    private SimpleDateFormat mDateFormatter;
    private Date mToday;

    /**
     * Becomes true only after startStream returns without throwing, and is cleared by every
     * stopStreaming call; goLiveClicked uses it to decide between starting and stopping.
     */
    private Boolean liveDesired = false;
    /**
     * Static and reread on every broadcast, so each remote command acts on the most recently saved
     * values.
     */
    private static Preferences mPrefs;

    private Preset preset = Preset.sd_480p_30fps_2mbps;
    private String recPath = "";

    private Handler mTimerHandler = null;
    /**
     * Null means the watermark task is not running: surfaceChanged starts it only while this is
     * null, and the public stopStreaming() cancels the task and sets this back to null.
     */
    private Handler mTimestampHandler;
    private long mTotalVideoTime = 0;
    private long mVideoStartTime = 0;

    private Context mContext;
    private WindowManager mWindowManager;
    private ImageView ivRecord, ivStream;
    private TextView tvStatus;
    private TextView bitrateLabel;
    private TextView fpsLabel;
    private boolean mShowUI;
    /**
     * Makes the automatic go-live in surfaceChanged happen once, even if the surface changes size
     * again later.
     */
    private boolean isOverlayShown = false;

    /**
     * Two filter and gesture-controller pairs: the first draws the timestamp at filter index 0 in
     * the top-left, the second draws the purchase message at index 1 in the centre.
     */
    private SpriteGestureController spriteGestureController = new SpriteGestureController();
    private TextObjectFilterRender textObjectFilterRender = new TextObjectFilterRender();
    private SpriteGestureController spriteGestureControllerDemo = new SpriteGestureController();
    private TextObjectFilterRender textObjectFilterRenderDemo = new TextObjectFilterRender();

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive before the camera exists, or after removeOverlay has cleared
            // it, are ignored.
            if (rtspCamera == null)
                return;

            String cmd = intent.getStringExtra("cmd");

            mPrefs = new PreferenceUtil().readPreference(context);

            // After a switch, the stored exposure, zoom and white balance are applied again to the
            // camera that is now active.
            if( cmd.compareTo("switch_camera") == 0) {
                switchCamera();

                setExposure(mPrefs.getRemoteExposure());
                rtspCamera.setZoom(mPrefs.getRemoteZoom());
                rtspCamera.setWhiteBalance(mPrefs.getRemoteWhiteBalance());
            } else if(cmd.compareTo("exposure") == 0) {
                setExposure(mPrefs.getRemoteExposure());
            } else if(cmd.compareTo("whiteBalance") == 0) {
                rtspCamera.setWhiteBalance(mPrefs.getRemoteWhiteBalance());
            } else if(cmd.compareTo("zoom") == 0) {
                rtspCamera.setZoom(mPrefs.getRemoteZoom());
            } else if(cmd.compareTo("flashlightOn") == 0) {
                // Any exception from the lantern call is swallowed, so one failed toggle does not
                // escape the receiver.
                try {
                    if (mPrefs.getRemoteFlashlight())
                        rtspCamera.enableLantern();
                    else
                        rtspCamera.disableLantern();
                } catch (Exception e) {
                }
            } else if(cmd.compareTo("setAudio") == 0) {
                if (mPrefs.getRemoteAudio())
                    rtspCamera.enableAudio();
                else
                    rtspCamera.disableAudio();
            }
        }
    };

    private void switchCamera() {
        rtspCamera.switchCamera();
    }

    private void setExposure(int progress) {
        rtspCamera.setExposure(progress);
    }

    // RTSPServerCamera
    public BackgroundRtspServer(Context context, boolean showUI) {
        mContext = context;
        mShowUI = showUI;

        mPrefs = new PreferenceUtil().readPreference(context);

        if( mPrefs.getFull_version() )
            DEMO_TEXT = "";

        // Remote values start from a known state on every launch: flashlight off, exposure, zoom
        // and white balance 0, audio kept as saved. They are saved so that later readPreference
        // calls, including the receiver's, see them.
        mPrefs.setRemoteAudio(mPrefs.getRemoteAudio());
        mPrefs.setRemoteFlashlight(false);
        mPrefs.setRemoteExposure(0);
        mPrefs.setRemoteZoom(0);
        mPrefs.setRemoteWhiteBalance(0);
        new PreferenceUtil().savePreference(context, mPrefs);

        /* listen for commands from the main preview view */
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                new IntentFilter("remote-command"));

        // The static filter count is cleared before the view is created; the text filters are
        // added later by index in setTextToStream.
        ManagerRender.numFilters = 0;
        surfaceView = new OpenGlView(mContext);

        mDateFormatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        // The callback is registered before showOverlay adds the view to the window, so the first
        // surfaceChanged is not missed.
        surfaceView.getHolder().addCallback(this);

        preset = mPrefs.getPreset();
        ID_STREAMING_PREVIEW_WIDTH = preset.getWidth();
        ID_STREAMING_PREVIEW_HEIGHT = preset.getHeight();
        Log.d(TAG, "found solution " + preset.getWidth() + "x" + preset.getHeight());

        try {
            // The port is stored as a string, so a non-numeric value throws here and lands in the
            // same catch as a camera failure.
            rtspCamera = new RtspServerCamera2Custom(surfaceView, this, Integer.parseInt(mPrefs.getPort()));

            // Authorization is set only when both the user id and the password are non-empty.
            if (!mPrefs.getUserid().isEmpty() && !mPrefs.getPassword().isEmpty())
                rtspCamera.setAuthorization(mPrefs.getUserid(), mPrefs.getPassword());

            // An encoding value of 1 selects H265; any other value leaves the codec unchanged.
            if (mPrefs.getVideoEncoding() == 1)
                rtspCamera.setVideoCodec(VideoCodec.H265);

            rtspCamera.setReTries(10);

        } catch (Exception e) {
            // On failure, rtspCamera stays null, which the receiver and surface callbacks check,
            // and the return skips showOverlay, so no window is added.
            Log.d(TAG, e.toString());

            if( mShowUI)
                Toast.makeText(mContext, "Error opening camera.", Toast.LENGTH_SHORT).show();

            // undo what we began
            RTSPServerWidget.startStopStreaming(context, true, false);
            return;
        }

        showOverlay();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "BackgroundRTSPServer surfaceCreated() rtmpCamera="+rtspCamera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Log.d(TAG, "BackgroundStreaming surfaceChanged() rtmpCamera="+rtspCamera);

        if (rtspCamera != null) {
            // The preview is stopped and started again on every size change, always with the back
            // camera and the static preview size.
            rtspCamera.stopPreview();
            rtspCamera.startPreview(CameraHelper.Facing.BACK, ID_STREAMING_PREVIEW_WIDTH, ID_STREAMING_PREVIEW_HEIGHT);

            // Start the server now rather than requiring the tap on the screen
            if( !mShowUI && !isOverlayShown) {
                isOverlayShown = true;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    goLiveClicked();
                    setTextToStream();
                }, 2000);
            }
            else {
                Log.d(TAG, "BackgroundStreaming overlay already shown");
            }

            // setTextToStream runs before the first tick so the filters exist before the task only
            // updates their text.
            if( !mPrefs.getNoWatermark() ) {
                if (mTimestampHandler == null) {
                    Log.d(TAG, "timestamp timer started");
                    setTextToStream();
                    mTimestampHandler = new Handler();
                    mTimestampHandler.postDelayed(mUpdateTimestampTask, 1000);
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surface Destroyed");
        // The stream is stopped without touching the UI, since the surface it draws on is going
        // away.
        stopStreaming(false);

        if (rtspCamera != null)
            rtspCamera.stopPreview();
    }

    @Override
    public void onConnectionSuccessRtsp() {
        Log.i(TAG, "RTMP Connection Success");
    }

    @Override
    public void onConnectionFailedRtsp(String reason) {
        Log.d(TAG, "RTMP Connection Failure");

        // Only a stream that was running is restarted. Because stopStreaming(false) has just
        // cleared liveDesired, the delayed goLiveClicked prepares and starts a new stream instead
        // of toggling it off.
        if (rtspCamera.isStreaming()) {

            stopStreaming(false);

            // Restart stream in background
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                Log.w(TAG, "BackgroundStreaming Restarting server");
                goLiveClicked();
            }, 2000);
        }
    }

    @Override
    public void onNewBitrateRtsp(long bitrate) {
        Log.d(TAG, "RTMP Bitrate Changed: " + (bitrate / 1024));
    }

    @Override
    public void onDisconnectRtsp() {
        Log.i(TAG, "RTMP Disconnect");
    }

    @Override
    public void onAuthErrorRtsp() {
    }

    @Override
    public void onAuthSuccessRtsp() {
    }

    @Override
    public void onConnectionStartedRtsp(String rtspUrl) {
    }

    /**
     * liveDesired is cleared at once on the caller's thread, while stopping the stream runs on a
     * new thread; views are touched only back on the main looper, and only when resetUi and
     * mShowUI are both true.
     */
    private void stopStreaming(boolean resetUi) {
        liveDesired = false;
        if( rtspCamera != null) {
            new Thread(() -> {
                Log.d(TAG, "Stop streaming");

                if( rtspCamera.isStreaming() ) {
                    rtspCamera.stopStream();
                }

                if(resetUi && mShowUI) {
                    // Transition back to the main view, for actions best done in the UI thread
                    new Handler(Looper.getMainLooper()).post(() -> {
                        ivRecord.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.GONE);

                        ivStream.setColorFilter(Color.parseColor("#03A9F4"));
                    });
                }
            }).start();

        }
    }

    private void enableAudio(boolean enable) {
        if( enable )
            rtspCamera.enableAudio();
        else
            rtspCamera.disableAudio();
    }

    /**
     * TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission; if addView throws, the
     * widget is asked to stop. FLAG_NOT_TOUCH_MODAL lets touches outside the small window reach
     * whatever lies behind it.
     */
    private void showOverlay() {
        // Android Overlay surface
        try {
            if (surfaceView != null) {
                DisplayMetrics metrics = new DisplayMetrics();

                mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.getDefaultDisplay().getMetrics(metrics);

                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        PREVIEW_PICTURE_WIDTH, PREVIEW_PICTURE_HEIGHT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);

                // Add touch handler so that we can move the view
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                initialX = params.x;
                                initialY = params.y;
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                return true;

                            case MotionEvent.ACTION_MOVE:
                                params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                mWindowManager.updateViewLayout(surfaceView, params);
                                return true;
                        }

                        return false;
                    }
                });

                mWindowManager.addView(surfaceView, params);
            }
        } catch (Exception e) {
            Log.d(TAG, "can't show overlay");
            RTSPServerWidget.startStopStreaming(mContext, true, false);
        }
    }

    /**
     * The streaming flag is cleared at once; the window is removed a second later on the main
     * looper, and the view and camera are then set to null, which makes the receiver ignore any
     * later broadcasts.
     */
    private void removeOverlay() {
        CameraActivity.Companion.setStreaming(false);
        if( mWindowManager != null && surfaceView != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    //Remove it
                    mWindowManager.removeView(surfaceView);
                    surfaceView = null;
                    rtspCamera = null;
                } catch (Exception e) {
                    Log.d(TAG, "BackgroundRTSPServer removeOverlay error="+e.toString());
                }
            }, 1000);
        }
    }

    /**
     * Full shutdown: the timestamp task and receiver go first, so neither can reach the camera
     * after removeOverlay sets it to null.
     */
    public void stopStreaming() {
        if (mTimestampHandler != null)
            mTimestampHandler.removeCallbacks(mUpdateTimestampTask);
        mTimestampHandler = null;
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);

        stopStreaming(mShowUI);
        removeOverlay();
    }

    public void goLiveClicked() {
        Log.i(TAG, "Go Live Button tapped");

        // When already live, this call acts as a stop and resets the UI.
        if (liveDesired) {
            stopStreaming(true);
            return;
        }

        // Video is prepared with the preset's width, height, frame rate and bitrate before audio;
        // streamNow then starts the stream.
        rtspCamera.prepareVideo(preset.getWidth(), preset.getHeight(), preset.getFrameRate(), preset.getBitrate(),  2, 180);
        rtspCamera.prepareAudio();
        streamNow();
    }

    private void streamNow() {
        // Audio follows the audio preference, and a false video preference mutes the video.
        enableAudio(mPrefs.getAudio());
        if( !mPrefs.getVideo()) {
            rtspCamera.getGlInterface().muteVideo();
        }

        if( mShowUI ) {
            ivStream.setColorFilter(Color.parseColor("#FF0000"));
            tvStatus.setText("Connect...");
        }

        // The activity's streaming flag is set before startStream and cleared only in
        // removeOverlay.
        CameraActivity.Companion.setStreaming(true);

        try {
            rtspCamera.startStream();

            liveDesired = true;
            if(mShowUI)
                ivRecord.setVisibility(View.VISIBLE);

        } catch (final Exception e) {

            // stopStreaming(true) resets the buttons, and the toast is posted to the main looper
            // because this call may not be on the UI thread.
            stopStreaming(true);
            liveDesired = false;
            Log.e(TAG, "Go Live error=" + e.toString());
            // Transition back to the main view, for actions best done in the UI thread
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext,
                    e.toString(), Toast.LENGTH_SHORT).show());
        }
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            mTimerHandler.postDelayed(this, 500);
        }
    };

    /**
     * Every second the task rebuilds the timestamp, refreshes the purchase text under the same
     * conditions as setTextToStream, reschedules itself and publishes the current client count.
     */
    private Runnable mUpdateTimestampTask = new Runnable() {

        @Override
        public void run() {
            mToday = Calendar.getInstance().getTime();

            // The preferences may have been reread since the task started, so the watermark flag
            // is checked again; when it is off, a single space plus DEMO_TEXT is drawn.
            String timestamp = (!mPrefs.getNoWatermark()) ? mDateFormatter.format(mToday) : " ";
            timestamp += DEMO_TEXT;

            textObjectFilterRender.setText(timestamp, mPrefs.getPreset().getFontSize(), mPrefs.getTimestampColor());
            if (mPrefs.getPreset().getWidth() != 320 && !mPrefs.getFull_version()) {
                textObjectFilterRenderDemo.setText(PURCHASE_TEXT, mPrefs.getPreset().getFontSize(), mPrefs.getTimestampColor());
            }
            mTimestampHandler.postDelayed(this, 1000);

            CameraActivity.Companion.setNumClients(rtspCamera.getNumClients());
        }
    };

    /**
     * Both filters are always added at indexes 0 and 1, but the purchase filter gets text, scale
     * and position only when the preset width is not 320 and the full version is not set. The
     * scale is based on the stream's width and height, so the text size follows the stream
     * resolution.
     */
    private void setTextToStream() {
        mToday = Calendar.getInstance().getTime();

        String timestamp = (!mPrefs.getNoWatermark()) ? mDateFormatter.format(mToday) : " ";
        timestamp += DEMO_TEXT;

        rtspCamera.getGlInterface().addFilter(0, textObjectFilterRender);
        rtspCamera.getGlInterface().addFilter(1, textObjectFilterRenderDemo);

        textObjectFilterRender.setText(timestamp, mPrefs.getPreset().getFontSize(), mPrefs.getTimestampColor());

        spriteGestureController.setBaseObjectFilterRender(textObjectFilterRender);

        textObjectFilterRender.setDefaultScale(rtspCamera.getStreamWidth(), rtspCamera.getStreamHeight());

        textObjectFilterRender.setPosition(TranslateTo.TOP_LEFT);

        spriteGestureController.setBaseObjectFilterRender(textObjectFilterRender);

        if( mPrefs.getPreset().getWidth() != 320) {

            if ( !mPrefs.getFull_version()) {
                // only show purchase message if not full version
                textObjectFilterRenderDemo.setText(PURCHASE_TEXT, mPrefs.getPreset().getFontSize(), mPrefs.getTimestampColor());

                spriteGestureControllerDemo.setBaseObjectFilterRender(textObjectFilterRenderDemo);
                textObjectFilterRenderDemo.setDefaultScale(rtspCamera.getStreamWidth(), rtspCamera.getStreamHeight());
                textObjectFilterRenderDemo.setPosition(TranslateTo.CENTER);

                spriteGestureControllerDemo.setBaseObjectFilterRender(textObjectFilterRenderDemo);
            }
        }
    }
}
