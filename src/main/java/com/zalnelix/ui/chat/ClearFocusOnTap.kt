/*
 * Clears focus on every press. Its shape matches the onPress parameter of Compose's
 * detectTapGestures, and it ignores both the scope and the offset.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

internal class ClearFocusOnTap(
    private val focusManager: FocusManager,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        focusManager.clearFocus()
    }
}
