package com.renrero.rtspserverpro

import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The app's screens: an up arrow in the action bar that goes back. */
open class BaseActivity : AppCompatActivity() {

    protected fun setupActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Shows the installed package's version name and code. */
    protected fun showVersion(versionName: TextView, versionCode: TextView) {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        versionName.text = "Version: ${packageInfo.versionName}"
        versionCode.text = "Build: ${packageInfo.longVersionCode}"
    }
}
