/*
 * Edits the RTSP port, user id and password: onCreate loads the stored Preferences into the
 * fields, and onPause writes them back and saves the whole object, including fields this screen
 * does not show.
 */
package com.renrero.rtspserverpro

import android.os.Bundle
import com.renrero.rtspserverpro.databinding.ActivityServerSettingBinding

/** RTSP port, user id and password of the stream. */
class ServerSettingActivity : BaseActivity() {
    private lateinit var binding: ActivityServerSettingBinding
    private lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServerSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActionBar()
        title = "Server Settings"

        preferences = PreferenceUtil().readPreference(applicationContext)
        // The port is kept as text; only onPause checks that it parses as an Int.
        binding.inputRTSPPort.setText(preferences.port)
        binding.inputRTSPUserid.setText(preferences.userid)
        binding.inputRTSPPassword.setText(preferences.password)
    }

    override fun onPause() {
        super.onPause()
        // An empty field, or a number too long for an Int, keeps the saved port.
        preferences.port = binding.inputRTSPPort.text.toString().takeIf { it.toIntOrNull() != null } ?: preferences.port
        // User id and password are stored as typed, so clearing a field saves an empty string.
        preferences.userid = binding.inputRTSPUserid.text.toString()
        preferences.password = binding.inputRTSPPassword.text.toString()
        PreferenceUtil().savePreference(applicationContext, preferences)
    }
}
