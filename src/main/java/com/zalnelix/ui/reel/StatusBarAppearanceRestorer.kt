/*
 * On dispose it puts back the light-status-bar and light-navigation-bar flags captured when the
 * restorer was built, undoing what the screen set on the insets controller.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

private class StatusBarAppearanceRestorer(
    private val controller: WindowInsetsControllerCompat,
    private val oldLightStatusBars: Boolean,
    private val oldLightNavigationBars: Boolean
) : DisposableEffectResult {
    override fun dispose() {
        controller.isAppearanceLightStatusBars = oldLightStatusBars
        controller.isAppearanceLightNavigationBars = oldLightNavigationBars
    }
}
