/*
 * Foreground service that holds one BackgroundRtspServer at a time. onCreate creates the
 * notification channel and enters the foreground with an ongoing notification, and onStartCommand
 * then builds a server on a start action, stopping any previous one first, or stops it and ends
 * the service on a stop action. The static mBusy flag tracks whether a server has been requested.
 */
package com.renrero.rtspserverpro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class BackgroundService extends Service {
    private final static String TAG = "BackgroundService";

    private BackgroundRtspServer mBackgroundRtspServer;

    private Preferences mPreference;
    public static boolean mBusy = false;    // Indicates whether video is being recorded/streamed

    public static final String CHANNEL_ID = "RTSPCameraServerChannel";

    @Override
    public void onCreate() {
        super.onCreate();
        mPreference = new PreferenceUtil().readPreference(getApplicationContext());

        createNotificationChannel();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("RTSP Camera Server Pro running")
                .setSmallIcon(R.drawable.ic_camera)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .build();
        // Entering the foreground in onCreate means this has happened before any start command
        // builds the camera server.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startID) {
        if( intent != null) {
            if( intent.getAction() != null) {
                mPreference = new PreferenceUtil().readPreference(getApplicationContext());
                // Actions are matched with contains, so any action string holding the keyword
                // works. A start request stops the previous server before replacing it.
                if( intent.getAction().contains("startRTSPServer"))
                {
                    // mBusy is set before the server is built, so it stays true even if the
                    // constructor fails to open the camera.
                    mBusy = true;
                    Log.d(TAG, "start RTSP server requested");
                    if( mBackgroundRtspServer != null)
                        mBackgroundRtspServer.stopStreaming();
                    mBackgroundRtspServer = null;

                    mBackgroundRtspServer = new BackgroundRtspServer(getApplicationContext(), false);
                }
                else if( intent.getAction().contains("stopRTSPServer")) {
                    Log.d(TAG, "stop RTSP server requested");
                    if( mBackgroundRtspServer != null)
                        mBackgroundRtspServer.stopStreaming();
                    mBackgroundRtspServer = null;

                    mBusy = false;
                    // The server is stopped before stopSelf, so its own delayed overlay removal
                    // still runs after the service ends.
                    stopSelf();
                }
            }
        }
        // START_STICKY lets the system recreate the service after killing it, usually with a null
        // intent, which the checks above skip, so no server is started then.
        return START_STICKY ;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        // IMPORTANCE_NONE keeps notifications on this channel from being shown, and the channel
        // must exist before the notification built in onCreate is posted.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "RTSP Camera Server Service Channel", NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = getSystemService(NotificationManager.class);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setLightColor(Color.BLUE);

        manager.createNotificationChannel(channel);
    }
}
