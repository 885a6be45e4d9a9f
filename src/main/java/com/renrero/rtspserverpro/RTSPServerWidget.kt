/*
 * Keeps the home-screen widget and the background server in step through the companion's
 * isStreaming flag, which is held only in memory. Each tap arrives here as an ACTION_TAP
 * broadcast, flips the flag by stopping or starting BackgroundService, and then redraws every
 * instance of the widget. Other code can call startStopStreaming or closeWidget to change the
 * state and the icon the same way.
 */
package com.renrero.rtspserverpro

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

/**
 * Home-screen widget: a tap starts or stops the background RTSP server (BackgroundService), and its
 * icon shows which of the two a tap would do.
 */
class RTSPServerWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidget(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == ACTION_TAP) {
            // With isStreaming false this is (false, true), a start; with it true it is (true,
            // false), a stop.
            startStopStreaming(context, isStreaming, !isStreaming)
        }
    }

    companion object {
        private const val ACTION_TAP = "com.renrero.rtspserverpro.WIDGET_TAP"

        var isStreaming = false

        /** Stops the background server when stop is set, then starts it when start is set. */
        @JvmStatic
        fun startStopStreaming(context: Context, stop: Boolean, start: Boolean) {
            // The flag is set as soon as the action is sent, before the service has run it; with
            // both arguments true the server is stopped and then started, ending with the flag
            // true.
            if (stop) {
                sendToService(context, "stopRTSPServer")
                isStreaming = false
            }
            if (start) {
                sendToService(context, "startRTSPServer")
                isStreaming = true
            }
            updateWidget(context)
        }

        @JvmStatic
        fun closeWidget(context: Context) {
            startStopStreaming(context, true, false)
        }

        private fun sendToService(context: Context, action: String) {
            context.startForegroundService(Intent(context, BackgroundService::class.java).setAction(action))
        }

        private fun updateWidget(context: Context) {
            val views = RemoteViews(context.packageName, R.layout.rtsp_server_widget)
            views.setImageViewResource(R.id.imageViewRTSPServer,
                if (isStreaming) R.drawable.ic_stop_black else R.drawable.ic_start_black)
            val tap = Intent(context, RTSPServerWidget::class.java).setAction(ACTION_TAP)
            views.setOnClickPendingIntent(R.id.imageViewRTSPServer,
                PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_IMMUTABLE))
            val manager = AppWidgetManager.getInstance(context)
            // Updates every placed instance at once, so onUpdate's id list is not needed.
            manager.updateAppWidget(manager.getAppWidgetIds(ComponentName(context, RTSPServerWidget::class.java)), views)
        }
    }
}
