/*
 * Shows the Help screen the same way as the About screen: it inflates the layout, enables the back
 * arrow from BaseActivity, then shows the installed version name and code.
 */
package com.renrero.rtspserverpro

import android.os.Bundle
import com.renrero.rtspserverpro.databinding.ActivityHelpBinding

class HelpActivity : BaseActivity() {
    private lateinit var binding: ActivityHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActionBar()
        title = "Help"
        showVersion(binding.textViewVersionName, binding.textViewVersionCode)
    }
}
