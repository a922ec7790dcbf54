/*
 * Grid counterpart of the strip's start haptic. Passed as onDragStarted, it plays a
 * threshold-activate pulse through gridHapticFeedback and ignores the start offset.
 */
package com.zalnelix.ui.publish

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class GridDragStartHaptic(val gridHapticFeedback: HapticFeedback) : (Offset) -> Unit {
    fun performGridDragStartHaptic(offset: Offset) {
        gridHapticFeedback.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
    }

    override fun invoke(offset: Offset) {
        performGridDragStartHaptic(offset)
    }
}
