package com.renrero.rtspserverpro.webserver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.zendaren.casino.webserver.MyHTTPD
import com.renrero.rtspserverpro.PreferenceUtil
import com.renrero.rtspserverpro.R
import java.io.IOException

class WebServerService :
    Service()
{

    companion object {
        const val CHANNEL_ID = "WebServerChannel"
        const val ACTION_START_WEBSERVER = "startWebServer"
        const val ACTION_STOP_WEBSERVER = "stopWebServer"
        /**
         * While this is false, startWebService only logs and starts nothing; stopWebService
         * ignores it.
         */
        var enabled = true      // this needs to be set to true to avoid server not running.
        var port = 0            // holder for port, userId and passord while the server is running.
        var userId: String = ""
        var password: String = ""
        var debug: Boolean = false
        var autoLogoffTime: Int = 0

        fun startWebService(context: Context) {
            /*
            Starts the web service as a foreground service if it is enabled.
             */
            if (enabled) {
                val serviceIntent = Intent(context, WebServerService::class.java)
                serviceIntent.action = ACTION_START_WEBSERVER   /* "startWebServer" */
                // Starting as a foreground service obliges the service to call startForeground
                // soon after, which onCreate does.
                context.startForegroundService(serviceIntent)

            } else {
                Log.d("Casino", "Web Server not enabled.")
            }
        }

        fun stopWebService(context: Context) {
            val serviceIntent = Intent(context, WebServerService::class.java)
            serviceIntent.action = ACTION_STOP_WEBSERVER   /* "stopWebServer" */
            context.stopService(serviceIntent)

        }


    }

// ends Companion object

    private var mServer: MyHTTPD? = null

    override fun onBind(intent:
    Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        //------------------------- read preferences ------------------------------------
        val preferences = PreferenceUtil().readPreference(this)

        // --------------- create notification channel ----------------
        createNotificationChannel()

        // --------------- create notification --------------------------
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("WebServer running")
            .setSmallIcon(R.drawable.ic_help)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setOngoing(true)   // makes the notification non-dismissible by the user.
            .build()
        // startForeground runs before the server is built; if start() throws (the port is in use),
        // the IOException is printed and the service stops, taking its notification with it.
        startForeground(12, notification)
        try {
            // The server gets the port, user id and password read from preferences when the
            // service is created, so changed settings apply only after the service is stopped and
            // created again.
            mServer = MyHTTPD(applicationContext,
                preferences.webServerPort,
                preferences.webServerUserId,
                preferences.webServerPassword)
            mServer!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
            stopSelf()
        }


    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the "action.refresh" action does anything here; the start action has no branch
        // because the server is already running from onCreate.
        var action = "null"
        if (intent != null) {
            action = intent.action.toString()
            // refresh the served page on request.
            if (action == "action.refresh") {
                mServer?.refreshPage()
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and rereads preferences, then calls this with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        // mServer stays null if the server constructor threw, so stop is skipped in that case.
        if (mServer != null) {
            mServer!!.stop()
        }
    }

    private fun createNotificationChannel() {
        // Creating a channel that already exists under this id does not make a second channel, so
        // calling this on every onCreate is harmless.
        val serviceChannel = NotificationChannel(
            CHANNEL_ID, "Webserver Service Channel",
            NotificationManager.IMPORTANCE_HIGH
        )
        val notificationManager: NotificationManager = getSystemService(NotificationManager::class.java)
        serviceChannel.setShowBadge(false)
        serviceChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        serviceChannel.setLightColor(Color.BLUE)
        notificationManager.createNotificationChannel(serviceChannel)
    }     // end of createNotificationChannel


}
