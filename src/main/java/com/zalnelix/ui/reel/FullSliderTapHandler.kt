/*
 * Tap input for the full-size slider: a tap moves the shared position to the tapped fraction and
 * reports the time.
 */
package com.zalnelix.ui.reel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class FullSliderTapHandler(
    private val onChange: (Boolean) -> Unit,
    private val onValueChange: (Long) -> Unit,
    private val totalTime: Long,
    private val getSliderPosition: () -> Float,
    private val setSliderPosition: (Float) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only onChange(true) follows the value report, with no drag-end callback; a tap at x 50
        // of 200 with totalTime 8000 reports 2000.
        detectTapGestures(
            onTap = { offset ->
                val newPosition = offset.x / size.width
                setSliderPosition(newPosition.coerceIn(0f, 1f))
                val newTime = (getSliderPosition() * totalTime).toLong()
                onValueChange(newTime)
                onChange(true)
            }
        )
    }
}
