/*
 * Turns vertical drags into one-item paging of a LazyListState. The start y is written on drag
 * start, the latest pointer y on every move, and on drag end their difference picks the direction:
 * more than 50 down scrolls to the previous item, more than 50 up to the next. Smaller moves leave
 * the list in place, and both states are reset to 0 afterwards.
 */
package com.zalnelix.ui.discovery

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragGestureHandler(
    private val dragStartY: MutableFloatState,
    private val latestY: MutableFloatState,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val currentIndex: MutableIntState
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragStart = { offset ->
                setDragOffset(dragStartY, offset )
            },
            onDragEnd = {
                onDragEnd(
                    latestY,
                    dragStartY,
                    coroutineScope,
                    listState,
                    currentIndex
                    )
            }
        ) { change, dragAmount ->
            onDragChange(latestY,change ,dragAmount)
        }
    }

    private fun setDragOffset(offsetState: MutableFloatState, offset: Offset) {
        offsetState.floatValue = offset.y
    }

    fun onDragEnd(
        latestY: MutableFloatState,
        dragStartY: MutableFloatState,
        scope: CoroutineScope,
        listState: LazyListState,
        currentIndex: MutableIntState
    ) {
        // Example: start at y=400 and end at y=330 gives -70, below -50, so ScrollNextItemAction
        // runs; ending at y=430 gives 30 and nothing scrolls.
        val dragDistance = latestY.floatValue - dragStartY.floatValue
        when {
            // Scrolling runs in a launched coroutine because scrollToItem suspends and onDragEnd
            // itself does not.
            dragDistance > 50 -> scope.launch {
                ScrollPreviousItemAction(listState,currentIndex)(scope)
            }
            dragDistance < -50 -> scope.launch {
                ScrollNextItemAction(listState,currentIndex)(scope)
            }
        }
        // The reset follows either branch, including when nothing scrolled, so each drag is
        // measured from its own start.
        dragStartY.floatValue = 0f // 重置拖动距离
        latestY.floatValue = 0f // 重置拖动距离
    }


    private fun onDragChange(dragTotal: MutableFloatState, change: PointerInputChange, dragAmount: Float){
        change.consume()
        // Stores the absolute pointer position rather than summing dragAmount, so the drag-end
        // difference is the net move from the start point; consuming the change keeps other
        // pointer handlers from acting on it.
        dragTotal.floatValue = change.position.y
    }
}
