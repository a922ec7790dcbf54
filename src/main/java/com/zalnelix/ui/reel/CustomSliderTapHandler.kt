/*
 * Handles single taps on the compact slider by jumping the shared position to the tapped spot and
 * reporting the matching time.
 */
package com.zalnelix.ui.reel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class CustomSliderTapHandler(
    private val onChange: (Boolean) -> Unit,
    private val onValueChange: (Long) -> Unit,
    private val totalTime: Long,
    private val onDragEnd: (Boolean) -> Unit,
    private val getSliderPosition: () -> Float,
    private val setSliderPosition: (Float) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Tap x over width is clamped to 0..1 before scaling, so a tap at 0 gives time 0;
        // onChange(true) and onDragEnd(false) then fire back to back, as a drag start and end
        // would.
        detectTapGestures(
            onTap = { offset ->
                val newValue = offset.x / size.width
                setSliderPosition(newValue.coerceIn(0f, 1f))
                onValueChange((getSliderPosition() * totalTime).toLong())

                onChange(true)
                onDragEnd(false)
            }
        )
    }
}
