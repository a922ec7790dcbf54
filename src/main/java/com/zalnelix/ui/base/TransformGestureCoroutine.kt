/*
 * Processes one pointer gesture on a zoomable image and updates the shared scale and offset state
 * until every pointer lifts. Two or more pointers pinch-zoom and pan together. A single pointer
 * pans only while zoomed in. Every offset is clamped so that the scaled image's edges cannot move
 * inside the screen.
 */
package com.zalnelix.ui.base

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.IntSize

class TransformGestureCoroutine(
    private val minScale: Float,
    private val maxScale: Float,
    private val screenWidthPx: Float,
    private val screenHeightPx: Float,
    private val scale: MutableFloatState,
    private val imageSize: MutableState<IntSize>,
    private val offset: MutableState<Offset>
) {
    suspend operator fun AwaitPointerEventScope.invoke() {
        var event = awaitPointerEvent()
        while (true) {
            // Multi-touch: multiply the scale by the pinch factor, clamped to the min and max
            // scale.
            if (event.changes.size >= 2) {
                val zoom = event.calculateZoom()
                val pan = event.calculatePan()
                val newScale = (scale.floatValue * zoom).coerceIn(minScale, maxScale)
                val scaledWidth = imageSize.value.width * newScale
                val scaledHeight = imageSize.value.height * newScale
                // Half the overflow of the scaled image past the screen. For example, width 1000
                // at scale 2 on a 1080 screen gives (2000-1080)/2 = 460, so x stays within
                // -460..460; an image smaller than the screen gives 0.
                val maxOffsetX = ((scaledWidth - screenWidthPx) / 2f).coerceAtLeast(0f)
                val maxOffsetY = ((scaledHeight - screenHeightPx) / 2f).coerceAtLeast(0f)
                val proposedOffset = offset.value + pan
                scale.floatValue = newScale
                // At scale 1 or below the image is recentred.
                offset.value = if (newScale > 1f) {
                    Offset(
                        proposedOffset.x.coerceIn(-maxOffsetX, maxOffsetX),
                        proposedOffset.y.coerceIn(-maxOffsetY, maxOffsetY)
                    )
                } else Offset.Zero
            }
            // The drag branch runs only while zoomed in, and after a pinch it also re-clamps the
            // offset.
            if (scale.floatValue > 1f) {
                val dragChange = event.changes.first()
                // Only a lone pointer drags here; with two pointers the pan was already applied
                // above, so the distance is zero.
                val distance = if (event.changes.size < 2) dragChange.positionChange() else Offset.Zero
                if (dragChange.pressed) {
                    val scaledWidth = imageSize.value.width * scale.floatValue
                    val scaledHeight = imageSize.value.height * scale.floatValue
                    val maxOffsetX = ((scaledWidth - screenWidthPx) / 2f).coerceAtLeast(0f)
                    val maxOffsetY = ((scaledHeight - screenHeightPx) / 2f).coerceAtLeast(0f)
                    val proposedOffset = offset.value + distance
                    offset.value = Offset(
                        proposedOffset.x.coerceIn(-maxOffsetX, maxOffsetX),
                        proposedOffset.y.coerceIn(-maxOffsetY, maxOffsetY)
                    )
                    // Marks a moving pointer as consumed so that other pointer handlers can tell
                    // the drag was taken.
                    if (dragChange.positionChange() != Offset.Zero) {
                        dragChange.consume()
                    }
                }
            }
            // The gesture ends once no pointer is pressed any more
            if (event.changes.none { it.pressed }) return
            event = awaitPointerEvent()
        }
    }
}
