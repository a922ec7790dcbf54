/*
 * On each global layout pass, estimates the soft keyboard's height as the root view's height minus
 * the visible window frame, then reports changes in visibility. lastVisibility holds the last
 * reported state, so onKeyboardVisibilityChanged fires only when visibility flips, not on every
 * layout.
 */
package com.zalnelix.ui.chat

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density

internal class KeyboardVisibilityListener(
    private val rootView: View,
    private val density: Density,
    private val onKeyboardVisibilityChanged: (Boolean) -> Unit,
    private val lastVisibility: MutableState<Boolean>
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootView.rootView.height
        val keypadHeight = screenHeight - rect.height()

        // The keyboard counts as shown once more than 100dp of the window is covered
        val isKeyboardVisible = keypadHeight > 100 * density.density
        if (lastVisibility.value != isKeyboardVisible) {
            lastVisibility.value = isKeyboardVisible
            onKeyboardVisibilityChanged(isKeyboardVisible)
        }
    }
}
