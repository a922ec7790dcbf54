/*
 * Draws one square cell of a reorderable image grid, in which the cropped image fills the cell and
 * acts as the drag handle. Unlike the strip cell, it has no selection state, click action or
 * delete action. It only plays haptic pulses when a drag starts and stops.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import sh.calvin.reorderable.ReorderableCollectionItemScope as ReorderableItemScope

class GridDragImageItemContent(
    val gridHapticFeedback: HapticFeedback,
    val imageModel: Uri,
) {

    @Composable
    fun drawGridDragItem(
        reorderableItem: ReorderableItemScope,
        isDragging: Boolean) {
        // Full width combined with a 1:1 aspect ratio makes each cell as tall as its column is
        // wide.
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(1.0f),
            contentAlignment = Alignment.Center
        ) {
            // Both callbacks are remembered per HapticFeedback, so draggableHandle receives the
            // same objects across recompositions instead of new ones each time.
            val haptic = remember(gridHapticFeedback) {
                GridDragStartHaptic(gridHapticFeedback) }
            val stopHaptic = remember(gridHapticFeedback) {
                GridDragStopHaptic(gridHapticFeedback)
            }
            AsyncImage(
                model = imageModel,  //// 图片URL
                contentDescription = "image preview",
                modifier = with(reorderableItem) {
                    Modifier.fillMaxSize().draggableHandle(
                        onDragStarted = haptic,
                        onDragStopped = stopHaptic,
                    )
                },
                contentScale = ContentScale.Crop,
            )
        }
    }
}
