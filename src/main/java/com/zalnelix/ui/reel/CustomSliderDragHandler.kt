/*
 * Maps horizontal drags on the compact slider to a playback time, keeping a shared 0..1 position
 * through the getter and setter passed in.
 */
package com.zalnelix.ui.reel

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class CustomSliderDragHandler(
    private val onChange: (Boolean) -> Unit,
    private val onChangeTrue: () -> Unit,
    private val onDragEnd: (Boolean) -> Unit,
    private val onChangeFalse: () -> Unit,
    private val onValueChange: (Long) -> Unit,
    private val totalTime: Long,
    private val getSliderPosition: () -> Float,
    private val setSliderPosition: (Float) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Each move divides pointer x by the region width and clamps to 0..1, so x 150 of 300 with
        // totalTime 60000 reports 30000; start and end toggle the dragging flag before calling
        // onChange(true) or onDragEnd(false).
        detectDragGestures(
            onDragStart = { onChangeTrue(); onChange(true) },
            onDragEnd = { onChangeFalse(); onDragEnd(false) },
            onDrag = { change, dragAmount ->
                change.consume()
                val newValue = change.position.x / size.width
                setSliderPosition(newValue.coerceIn(0f, 1f))
                onValueChange((getSliderPosition() * totalTime).toLong())
            }
        )
    }
}
