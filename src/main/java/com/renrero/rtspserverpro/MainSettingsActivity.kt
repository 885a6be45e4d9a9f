package com.renrero.rtspserverpro

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.renrero.rtspserverpro.databinding.ActivityMainSettingsBinding
import com.renrero.rtspserverpro.webserver.WebServerService

/** The launcher: starts the web server and opens the settings screens and the camera screen. */
class MainSettingsActivity : BaseActivity() {
    private lateinit var binding: ActivityMainSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        preferences = PreferenceUtil().readPreference(applicationContext)
        WebServerService.startWebService(applicationContext)

        binding.rowServer.setOnClickListener { open(ServerSettingActivity::class.java) }
        binding.rowVideo.setOnClickListener { open(VideoSettingActivity::class.java) }
        binding.rowMisc.setOnClickListener { open(MiscSettingActivity::class.java) }
        binding.rowWatermark.setOnClickListener { open(WaterMarkSetupActivity::class.java) }
        binding.rowWebServer.setOnClickListener { open(WebServerActivity::class.java) }
        binding.rowAbout.setOnClickListener { open(AboutActivity::class.java) }
        binding.rowHelp.setOnClickListener { open(HelpActivity::class.java) }
        binding.btnOpenServer.setOnClickListener { open(CameraActivity::class.java) }
        binding.btnPurchase.setOnClickListener { purchase() }
    }

    private fun open(activity: Class<*>) {
        startActivity(Intent(this, activity))
    }

    /** Asks the store for the full version; only a paid answer sets full_version and saves it. */
    private fun purchase() {
        BillingClient().launchPurchase(FULL_VERSION_PRODUCT) { paid ->
            if (paid) {
                // saved on the stored set, which the settings screens may have changed since onCreate
                val saved = PreferenceUtil().readPreference(applicationContext)
                saved.full_version = true
                PreferenceUtil().savePreference(applicationContext, saved)
                preferences.full_version = true
                Toast.makeText(this, "Thank you: the full version is active.", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "The purchase did not complete: the app stays in demo mode.", Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        private const val FULL_VERSION_PRODUCT = "full_version"

        /**
         * Read from storage when the launcher opens. WaterMarkSetupActivity writes the measured
         * screen size into it and CameraActivity reads it back to place the watermarks.
         */
        var preferences = Preferences()
    }
}
