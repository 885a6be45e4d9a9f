/*
 * Shows the About screen: it inflates its layout, turns on the action bar's back arrow through
 * BaseActivity, and fills the two version fields from the installed package.
 */
package com.renrero.rtspserverpro

import android.os.Bundle
import com.renrero.rtspserverpro.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity() {
    private lateinit var binding: ActivityAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActionBar()
        title = "About"
        showVersion(binding.textViewVersionName, binding.textViewVersionCode)
    }
}
