/*
 * Adapts a HapticFeedback to the (Offset) -> Unit shape that draggableHandle expects for
 * onDragStarted. It plays a threshold-activate pulse and ignores the start offset.
 */
package com.zalnelix.ui.publish

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class DragStartHaptic(val hapticFeedback: HapticFeedback) : (Offset) -> Unit {
    fun performDragStartHaptic(offset: Offset) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
    }

    override fun invoke(offset: Offset) {
        performDragStartHaptic(offset)
    }
}
