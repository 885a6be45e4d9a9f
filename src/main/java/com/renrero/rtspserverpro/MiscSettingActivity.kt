/*
 * Lets the user edit the audio, filter, watermark, screenshot and video-count settings. onCreate
 * reads the stored Preferences into the controls, and onPause writes the controls back into that
 * same object and saves it, so leaving the screen by any route stores the edits. The whole object
 * is saved, including fields this screen does not show, with the values read in onCreate.
 */
package com.renrero.rtspserverpro

import android.os.Bundle
import com.renrero.rtspserverpro.databinding.ActivityMiscSettingBinding

/** Audio and its filters, the watermark switch, screenshot minutes and videos to keep. */
class MiscSettingActivity : BaseActivity() {
    private lateinit var binding: ActivityMiscSettingBinding
    private lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMiscSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActionBar()
        title = "Misc Settings"

        preferences = PreferenceUtil().readPreference(applicationContext)
        binding.cboxEnableAudio.isChecked = preferences.audio
        binding.cboxEchoCanceller.isChecked = preferences.echoCanceller
        binding.cboxNoseSuppressor.isChecked = preferences.noiseSuppressor
        binding.cboxNoWatermark.isChecked = preferences.noWatermark
        binding.inputNumMinsSaveBmap.setText("${preferences.minuteToCaptureScreen}")
        binding.inputNumVideosToSave.setText("${preferences.videoMaxSize}")
    }

    override fun onPause() {
        super.onPause()
        preferences.audio = binding.cboxEnableAudio.isChecked
        preferences.echoCanceller = binding.cboxEchoCanceller.isChecked
        preferences.noiseSuppressor = binding.cboxNoseSuppressor.isChecked
        preferences.noWatermark = binding.cboxNoWatermark.isChecked
        // A field that is empty or not a whole number, such as "ten" or "1.5", keeps the value
        // read in onCreate, while "0" or a negative number is stored as typed.
        preferences.minuteToCaptureScreen =
            binding.inputNumMinsSaveBmap.text.toString().toIntOrNull() ?: preferences.minuteToCaptureScreen
        preferences.videoMaxSize =
            binding.inputNumVideosToSave.text.toString().toIntOrNull() ?: preferences.videoMaxSize
        PreferenceUtil().savePreference(applicationContext, preferences)
    }
}
