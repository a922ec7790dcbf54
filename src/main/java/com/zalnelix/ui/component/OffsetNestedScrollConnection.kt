/*
 * Lets a nested-scrolling child move a vertically offset panel. Vertical drag deltas go into
 * offsetY through updateOffset, and when a fling ends, settleOffset gets the offset, the height
 * and onClose. The panel takes a drag before the child only once offsetY is already positive;
 * otherwise the child scrolls first and the panel takes what is left.
 */
package com.zalnelix.ui.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import com.zalnelix.ui.component.settleOffset as settleOrClose
import com.zalnelix.ui.component.updateOffset as dragBy

class OffsetNestedScrollConnection(
    private val offsetY: MutableIntState,
    private val height: Int,
    private val onClose: () -> Unit
) : NestedScrollConnection {

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        if (source == NestedScrollSource.Drag) {
            dragBy(offsetY, available.y)
            return available
        }
        return Offset.Zero
    }

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // At offsetY 0 the child scrolls first. Once the panel has moved down, for example to
        // offsetY 40, every drag delta goes to the panel and the child gets none.
        if (source == NestedScrollSource.Drag && offsetY.intValue > 0) {
            dragBy(offsetY, available.y)
            return available
        }
        return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        return super.onPreFling(available)
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        settleOrClose(offsetY, height, onClose)
        return available
    }
}
