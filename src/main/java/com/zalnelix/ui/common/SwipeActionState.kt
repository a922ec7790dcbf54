/*
 * Groups an anchored drag state with the revealed action item's width in both pixels and Dp.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.ui.unit.Dp

data class SwipeActionState(
    val draggableState: AnchoredDraggableState<Anchor>,
    val actionItemWidthPx: Float,
    val actionItemWidth: Dp,
)
