/*
 * Removes a window-focus listener from a view when its effect is disposed, looking up the view's
 * current tree observer at that moment.
 */
package com.zalnelix.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

private class WindowFocusListenerDisposable(
    private val view: View,
    private val listener: android.view.ViewTreeObserver.OnWindowFocusChangeListener
) : DisposableEffectResult {
    override fun dispose() {
        view.viewTreeObserver.removeOnWindowFocusChangeListener(listener)
    }
}
