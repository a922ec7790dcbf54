/*
 * Effect cleanup that clears the window's FLAG_SECURE on dispose, but only if the window was not
 * secure beforehand, so an earlier flag stays set.
 */
package com.zalnelix.ui.base

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class SecureFlagDisposable(
    private val wasSecure: Boolean,
    private val window: Window
) : DisposableEffectResult {
    override fun dispose() {
        if (!wasSecure) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
