package androidx.compose.foundation.lazy.grid

import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

/**
 * The grid's layout step for Java callers: the content size plus the total padding, kept within
 * the container constraints (the library's own lambda for this is private).
 */
object LazyGridLayout {
    @JvmStatic
    fun layout(
        scope: LazyLayoutMeasureScope,
        containerConstraints: Long,
        totalHorizontalPadding: Int,
        totalVerticalPadding: Int,
        width: Int,
        height: Int,
        placement: (Placeable.PlacementScope) -> Unit,
    ): MeasureResult = scope.layout(
        Constraints(containerConstraints).constrainWidth(width + totalHorizontalPadding),
        Constraints(containerConstraints).constrainHeight(height + totalVerticalPadding),
        emptyMap(),
        placement,
    )
}
