/*
 * Pointer input handler that runs the zoom and pan logic once per gesture. awaitEachGesture
 * repeats its block for each gesture and waits for all pointers to lift before starting the next
 * one. Each run builds a fresh TransformGestureCoroutine over the same shared scale, size and
 * offset states, so zoom and position carry over between gestures.
 */
package com.zalnelix.ui.base

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

class ZoomPanHandler(
    private val minScale: Float,
    private val maxScale: Float,
    private val screenWidthPx: Float,
    private val screenHeightPx: Float,
    private val scale: MutableFloatState,
    private val imageSize: MutableState<IntSize>,
    private val offset: MutableState<Offset>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            with(
                TransformGestureCoroutine(
                    minScale,
                    maxScale,
                    screenWidthPx,
                    screenHeightPx,
                    scale,
                    imageSize,
                    offset
                )
            ) {
                // Calls the gesture's operator invoke with this scope as its receiver.
                invoke()
            }
        }
    }
}
