package com.renrero.rtspserverpro

import android.app.Service
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Plays Android's part for the services the app starts: each started intent is delivered to its
 * service, created on first use, and each stopService destroys it.
 */
class AppHost {
    init {
        resetLocalBroadcasts()
    }

    private val services = HashMap<Class<*>, ServiceController<out Service>>()

    fun <T : Service> service(type: Class<T>): T? = type.cast(services[type]?.get())

    /** Runs what the main looper has due, then delivers the started and stopped services. */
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
        } while (delivered)
    }

    fun stopAll() {
        services.values.forEach { it.destroy() }
        services.clear()
    }
}
