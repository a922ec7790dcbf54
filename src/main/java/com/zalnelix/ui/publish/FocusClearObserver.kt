/*
 * Result for a DisposableEffect: when the effect leaves composition or restarts, dispose clears
 * focus through the given FocusManager.
 */
package com.zalnelix.ui.publish

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager

class FocusClearObserver(
    private val focusManager: FocusManager
) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus()
    }
}
