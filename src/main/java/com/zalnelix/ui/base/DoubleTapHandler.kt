/*
 * Handles taps on a zoomable view. A double tap toggles between normal size and double zoom, and a
 * single tap goes to the supplied callback.
 */
package com.zalnelix.ui.base

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class DoubleTapHandler(
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
    private val onTap: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onDoubleTap = { tapOffset ->
            if (scale.floatValue > 1f) {
                scale.floatValue = 1f
                offset.value = Offset.Zero
            } else {
                scale.floatValue = 2f
            }
        }, onTap = {
            onTap()
        })
    }
}
