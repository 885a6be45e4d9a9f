/*
 * Edits the video settings: onCreate loads the stored Preferences into checkboxes, number fields
 * and three spinners, and onPause writes every control back and saves the whole object. The
 * quality spinner's position is stored twice, as presetId and as the matching Preset, and the two
 * stay in step because they are saved together here.
 */
package com.renrero.rtspserverpro

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.renrero.rtspserverpro.databinding.ActivityVideoSettingBinding

/**
 * Video on/off, front camera mirror, frame rate, I-frame interval, encoding, profile and quality.
 * The bitrate field shows the chosen quality's bitrate.
 */
class VideoSettingActivity : BaseActivity() {
    private lateinit var binding: ActivityVideoSettingBinding
    private lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActionBar()
        title = "Video Settings"

        preferences = PreferenceUtil().readPreference(applicationContext)
        binding.cboxEnableVideo.isChecked = preferences.video
        binding.cboxMirrorFrontCamera.isChecked = preferences.mirrorFrontCamera
        binding.inputFrameRate.setText("${preferences.fps}")
        binding.inputIframe.setText("${preferences.iframe}")
        binding.spinnerEncoding.setSelection(preferences.videoEncoding)
        binding.spinnerProfile.setSelection(preferences.videoProfile)
        binding.spinnerQuality.setSelection(preferences.presetId)
        // Each quality selection shows that preset's bitrate in bits per second; for example,
        // position 1 gives 3 × 1048576 = 3145728. The spinner's positions must follow Preset's
        // order.
        binding.spinnerQuality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.inputBitRate.setText("${Preset.values()[position].bitrate}")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onPause() {
        super.onPause()
        preferences.video = binding.cboxEnableVideo.isChecked
        preferences.mirrorFrontCamera = binding.cboxMirrorFrontCamera.isChecked
        // Text that is not a whole number keeps the value read in onCreate.
        preferences.fps = binding.inputFrameRate.text.toString().toIntOrNull() ?: preferences.fps
        preferences.iframe = binding.inputIframe.text.toString().toIntOrNull() ?: preferences.iframe
        preferences.videoEncoding = binding.spinnerEncoding.selectedItemPosition
        preferences.videoProfile = binding.spinnerProfile.selectedItemPosition
        // Positions index Preset.values() directly, so the quality spinner must not have more
        // entries than Preset has.
        preferences.presetId = binding.spinnerQuality.selectedItemPosition
        preferences.preset = Preset.values()[preferences.presetId]
        PreferenceUtil().savePreference(applicationContext, preferences)
    }
}
