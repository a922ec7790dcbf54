/*
 * Turns a drag gesture into recording callbacks. Drag start calls startRecord. Each drag update
 * stores the pointer's y position in y, truncated to Int, and then passes the change to dragging.
 * When the drag ends or is cancelled, the last stored y goes to stopRecord or cancelRecord.
 * Because y is shared state that outlives a single drag, the owner can read it while the drag is
 * in progress.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.geometry.Offset

internal class DragGestureHandler(
    private val startRecord: () -> Unit,
    private val stopRecord: (Int) -> Unit,
    private val y: MutableIntState,
    private val cancelRecord: (Int) -> Unit,
    private val dragging: (PointerInputChange) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { offset -> onDragStart(startRecord, offset) },
            onDragEnd = { onDragEnd(stopRecord, y) },
            onDragCancel = { onDragCancel(cancelRecord, y) },
            onDrag = { change, _ -> onDragUpdate(y, dragging, change) }
        )
    }

    private fun onDragStart(startRecord: () -> Unit, offset: Offset) {
        println("drag start $offset")
        startRecord()
    }

    private fun onDragEnd(stopRecord: (Int) -> Unit, y: MutableIntState) {
        // This reads the value written by the latest onDragUpdate. If no update arrived during
        // this drag, it gets whatever y held before.
        stopRecord(y.intValue)
        println("drag end")
    }

    private fun onDragCancel(cancelRecord: (Int) -> Unit, y: MutableIntState) {
        cancelRecord(y.intValue)
        println("drag cancel")
    }

    private fun onDragUpdate(y: MutableIntState, dragging: (PointerInputChange) -> Unit, change: PointerInputChange) {
        // y is stored before dragging runs, so that callback and a later stop or cancel both see
        // this event's position; for example, y = 123.9f is stored as 123.
        y.intValue = change.position.y.toInt()
        dragging(change)
    }
}
