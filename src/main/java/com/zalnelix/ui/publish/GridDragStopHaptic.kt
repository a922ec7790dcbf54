/*
 * Grid counterpart of the strip's stop haptic, passed as onDragStopped to play a gesture-end pulse
 * through gridHapticFeedback.
 */
package com.zalnelix.ui.publish

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class GridDragStopHaptic(val gridHapticFeedback: HapticFeedback) : () -> Unit {
    fun performGridDragStopHaptic() {
        gridHapticFeedback.performHapticFeedback(HapticFeedbackType.GestureEnd)
    }

    override fun invoke() {
        performGridDragStopHaptic()
    }

}
