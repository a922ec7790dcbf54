/*
 * Moves a box over an image as it is dragged. Each drag delta is added to offsetX and offsetY, and
 * the result is clamped so the box stays inside the image rectangle.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The image bounds are fixed for the handler's life, while the box size and offsets are live state
 * read and written on each drag event.
 */
class ImageDragPointerHandler(
    private val imageLeft: Float,
    private val imageWidth: Float,
    private val imageTop: Float,
    private val imageHeight: Float,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val boxWidth: MutableState<Float>,
    private val boxHeight: MutableState<Float>,
) : PointerInputEventHandler {
    /**
     * Example: imageLeft 10, width 100, box width 30 gives an x range of 10 to 80; a box wider
     * than the image pins x at imageLeft.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDrag = { change, dragAmount ->
                change.consume()

                val newX = offsetX.value + dragAmount.x
                val newY = offsetY.value + dragAmount.y

                // Keep the box inside the image bounds
                val maxX = (imageWidth + imageLeft - boxWidth.value).coerceAtLeast(imageLeft)
                val maxY = (imageHeight + imageTop - boxHeight.value).coerceAtLeast(imageTop)

                offsetX.value = newX.coerceIn(imageLeft, maxX)
                offsetY.value = newY.coerceIn(imageTop, maxY)
            }
        )
    }
}
