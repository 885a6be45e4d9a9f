/*
 * Inflates every generated view binding through the app's theme and checks that each one gives a
 * root view. A binding's inflate fails when its layout lacks a view it binds, so getting through
 * the list is the real check.
 */
package com.renrero.rtspserverpro

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import com.renrero.rtspserverpro.databinding.*
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every binding class inflates its layout and finds each view it binds. */
@RunWith(RobolectricTestRunner::class)
class ViewBindingsTest {
    @Test
    fun everyBindingInflatesItsLayout() {
        // Wrapping the application in the app's theme lets theme attributes used by the layouts
        // resolve during inflation.
        val inflater = LayoutInflater.from(
            ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_RTSPServerPro))
        val bindings: List<ViewBinding> = listOf(
            ActivityAboutBinding.inflate(inflater), ActivityCameraBinding.inflate(inflater),
            ActivityFakeRemoteCommandBinding.inflate(inflater), ActivityHelpBinding.inflate(inflater),
            ActivityMainBinding.inflate(inflater), ActivityMainSettingsBinding.inflate(inflater),
            ActivityMiscSettingBinding.inflate(inflater), ActivityServerSettingBinding.inflate(inflater),
            ActivityVideoSettingBinding.inflate(inflater), ActivityWaterMarkSetupBinding.inflate(inflater),
            ActivityWebServerBinding.inflate(inflater), DialogImageEditBinding.inflate(inflater),
            DialogMarqueeInputBinding.inflate(inflater), DialogTextInputBinding.inflate(inflater),
            RtspServerWidgetBinding.inflate(inflater))
        // Reaching this line already means that no inflate call threw; the null check only
        // confirms that each binding holds its root.
        bindings.forEach { assertNotNull(it.root) }
    }
}
