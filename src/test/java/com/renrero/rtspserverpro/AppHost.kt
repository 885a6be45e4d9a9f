package com.renrero.rtspserverpro

import android.app.Service
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Plays Android's part for the services the app starts: each started intent is delivered to its
 * service, created on first use, and each stopService destroys it. Each SurfaceView added to the
 * window manager gets its surface created and sized once, as the system does for an overlay.
 */
class AppHost {
    init {
        resetLocalBroadcasts()
    }

    private val services = HashMap<Class<*>, ServiceController<out Service>>()
    private val sizedViews = HashSet<View>()

    fun <T : Service> service(type: Class<T>): T? = type.cast(services[type]?.get())

    /** The views the app has added to the window manager as windows of their own. */
    fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)).views

    /** Runs what the main looper has due, then delivers the started and stopped services and sizes new overlays. */
    fun run() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        do {
            shadowOf(Looper.getMainLooper()).idle()
            var delivered = false
            while (true) {
                val stopped = app.nextStoppedService ?: break
                services.remove(Class.forName(stopped.component!!.className))?.destroy()
                delivered = true
            }
            while (true) {
                val intent = app.nextStartedService ?: break
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Service>
                val controller = services.getOrPut(type) { Robolectric.buildService(type, intent).create() }
                controller.withIntent(intent).startCommand(0, 1)
                delivered = true
            }
            for (view in windows()) {
                if (view is SurfaceView && sizedViews.add(view)) {
                    sizeSurface(view)
                    delivered = true
                }
            }
        } while (delivered)
    }

    fun stopAll() {
        services.values.forEach { it.destroy() }
        services.clear()
    }
}
