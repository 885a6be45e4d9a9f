package com.renrero.rtspserverpro

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.renrero.rtspserverpro.databinding.ActivityWebServerBinding
import com.renrero.rtspserverpro.webserver.WebServerService

class WebServerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebServerBinding
    /*
    WebServerActivity configures the web server user id, password and port
    that are stored in the preferences.
     */

    private lateinit var preferences: Preferences

    @SuppressLint("UseKtx", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The server is stopped on entry so the shown values are not in use while being edited;
        // onPause starts it again.
        binding = ActivityWebServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActionBar()

        title = "Web Server Settings"
        // need to stop the server before we can edit the settings.
        WebServerService.stopWebService(applicationContext)

        // get IP address for display
        val localIp = PreferenceUtil().initIPAddress(true)

        // read the settings from preferences
        preferences = PreferenceUtil().readPreference(applicationContext)

        // display the current settings.
        binding.inputPort.setText("${preferences.webServerPort}")
        binding.inputPassword.setText(preferences.webServerPassword)
        binding.inputUserid.setText(preferences.webServerUserId)
        // The URL shows the IP address and the configured port.
        binding.tvServerUrl.text = "Web Server URL: http://$localIp:${preferences.webServerPort}"
    }

    private fun setupActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Saving before restarting matters: the service reads the port and credentials from
     * preferences in its own onCreate, so the new values must be stored first.
     */
    override fun onPause() {
        super.onPause()
        saveSettings()

        // need to restart the Web Service for changes to take effect
        WebServerService.startWebService(applicationContext)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
                android.R.id.home -> {
                    // called when user clicks the back button.
                    saveSettings()
                    finish()
                    true
                }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called from both onPause and the home button, so a back-arrow exit saves twice; the second
     * save writes the same values. A blank port falls back to 3000, so the isNotEmpty check below
     * always passes. An entry that is not an Int, such as a too long number, keeps the saved port.
     */
    private fun saveSettings() {
        // save fields to preferences
        val sWebPort = binding.inputPort.text.toString()
            .ifBlank {
                "3000"
            }

        if (sWebPort.isNotEmpty()) {
            preferences.webServerPort = sWebPort.toIntOrNull() ?: preferences.webServerPort
        }
        preferences.webServerUserId = binding.inputUserid.text.toString()
        preferences.webServerPassword = binding.inputPassword.text.toString()
        // store the preferences.
        PreferenceUtil().savePreference(applicationContext, preferences)
    }
}
