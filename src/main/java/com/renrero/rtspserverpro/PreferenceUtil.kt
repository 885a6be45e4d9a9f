package com.renrero.rtspserverpro

import android.content.Context
import com.google.gson.Gson
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Keeps the app's Preferences as one Gson JSON string in shared preferences, reads the web pages
 * from the assets and finds this device's address.
 */
class PreferenceUtil {

    /** The saved set, or the defaults of Preferences() when nothing is saved yet. */
    fun readPreference(context: Context): Preferences {
        val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PREFERENCES, null)
            ?: return Preferences()
        return Gson().fromJson(json, Preferences::class.java)
    }

    fun savePreference(context: Context, preferences: Preferences) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_PREFERENCES, Gson().toJson(preferences)).apply()
    }

    /** The text of an asset file. */
    fun LoadData(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }

    /** The first address of this device that is not a loopback one, IPv4 or IPv6 as asked; "" if none. */
    fun initIPAddress(useIPv4: Boolean): String {
        for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
            for (address in networkInterface.inetAddresses) {
                if (!address.isLoopbackAddress && (address is Inet4Address) == useIPv4) {
                    return address.hostAddress ?: ""
                }
            }
        }
        return ""
    }

    companion object {
        private const val PREFS_NAME = "rtsp_server_prefs"
        private const val KEY_PREFERENCES = "preferences"
    }
}
