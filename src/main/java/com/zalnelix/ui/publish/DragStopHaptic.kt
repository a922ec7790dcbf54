/*
 * Adapts a HapticFeedback to the no-argument onDragStopped callback of draggableHandle, playing a
 * gesture-end pulse when a drag finishes.
 */
package com.zalnelix.ui.publish

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class DragStopHaptic(val hapticFeedback: HapticFeedback) : () -> Unit {
    fun performDragStopHaptic() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.GestureEnd)
    }
    override fun invoke() {
        performDragStopHaptic()
    }

}
