/*
 * Wraps FocusManager.clearFocus in a no-argument function; invoke and clearFocus do the same
 * thing.
 */
package com.zalnelix.ui.chat

import androidx.compose.ui.focus.FocusManager

internal class ClearFocusAction(
    private val focusManager: FocusManager,
) : () -> Unit {
    fun clearFocus() {
        focusManager.clearFocus()
    }

    override fun invoke() {
        clearFocus()
    }
}
