package com.zalnelix.ui.common

import androidx.compose.foundation.gestures.r_2
import androidx.compose.ui.unit.Dp

/**
 * The action width is carried both as pixels and as Dp.
 */
internal data class SwipeActionState(
    val draggableState: r_2,
    val actionItemWidthPx: Float,
    val actionItemWidth: Dp,
)
