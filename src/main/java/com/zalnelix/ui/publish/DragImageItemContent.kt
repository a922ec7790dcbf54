/*
 * Draws one 56 dp cell of a reorderable image strip. The cell holds a cropped 48 dp thumbnail and
 * a small close button at its top-end corner, and the whole cell is the drag handle. The cell
 * compares its own index with current to decide whether to lift itself 8 dp and show a coloured
 * outline. Taps on the thumbnail and on the close button go through handler objects that pass
 * index back to onclick and onDelete. Drag start and drag stop each play a haptic pulse.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.zalnelix.R
import com.zalnelix.ui.common.showSvgIcon
import app.state.KeyUriObj
import app.util.clickableWithoutRipple as clickAction
import sh.calvin.reorderable.ReorderableCollectionItemScope as ReorderableItemScope

/**
 * Holds the inputs for one item. DragImageItem builds a new instance on every composition of the
 * item, so anything that must persist between compositions is kept in the remember calls inside
 * drawDragItem.
 */
class DragImageItemContent(
    val hapticFeedback: HapticFeedback,
    val index: Int,
    val current: Int,
    val onclick: (Int) -> Unit,
    val item: KeyUriObj,
    val onDelete: (Int) -> Unit
) {

    @Composable
    fun drawDragItem(
        reorderableItem: ReorderableItemScope,
        isDragging: Boolean) {
        val interactionSource = remember { MutableInteractionSource() }
        val haptic = remember(hapticFeedback) {
            DragStartHaptic(hapticFeedback)
        }
        val stopHaptic = remember(hapticFeedback) {
            DragStopHaptic(hapticFeedback)
        }
        // The handler is keyed on onclick and index, so it is rebuilt when a reorder moves this
        // item to a new position. Without that key, a tap would still report the old index.
        val onImageClick = remember(onclick, index) {
            ImageClickHandler(onclick, index)
        }

        val onDeleteClick = remember(onDelete, index) {
            ImageDeleteHandler(onDelete, index)
        }
        val width = 56.dp
        // The whole cell acts as the drag handle
        val dragModifier = with(reorderableItem) {
            Modifier.size(width).draggableHandle(
                interactionSource = interactionSource,
                onDragStarted = haptic,
                onDragStopped = stopHaptic,
            )
        }
        Box(
            modifier = dragModifier
        ) {
            // The selected cell, where current equals index, gets the msg_notice_red outline.
            // Every other cell draws its border transparent.
            val color = if (current == index) {
                colorResource(R.color.msg_notice_red)
            } else {
                Color.Transparent
            }

            AsyncImage(
                model = item.uri,
                contentDescription = "image preview",
                modifier = Modifier
                    .size(48.dp)
                    .offset(y = (if (index == current) -8 else 0).dp)
                    .border(1.dp, color, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .clickAction(onClick = onImageClick)
                    .align(Alignment.Center),
                contentScale = ContentScale.Crop,
            )

            val closeModifier = Modifier.size(10.dp)
            // The outer 4 dp padding equals the gap (56 - 48) / 2 between the cell and the centred
            // thumbnail, so the button's corner meets the thumbnail's corner. Its 8 dp top-end
            // radius matches the thumbnail's rounding. It also takes the same -8 dp lift when the
            // cell is selected.
            Column(
                modifier = Modifier
                    .padding(4.dp)
                    .align(Alignment.TopEnd)
                    .offset(y = if (index == current) (-8).dp else 0.dp)
                    .clip(RoundedCornerShape(4.dp, 8.dp, 4.dp, 4.dp))
                    .clickable(onClick = onDeleteClick)
                    .background(Color.Black.copy(alpha = 0.4f))
                    .padding(4.dp)
            ) {
                showSvgIcon(
                    "svg/close_dialog.svg",
                    "",
                    closeModifier,
                    Color.White
                )
            }
        }
    }
}
