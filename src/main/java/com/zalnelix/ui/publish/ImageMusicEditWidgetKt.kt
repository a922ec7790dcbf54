/*
 * Builds parts of an image-and-music editing screen: item builders for reorderable image lists and
 * grids, an add-more picker item, and a top bar with back, music and close actions. Each image
 * builder wraps every KeyUriObj in a ReorderableItem under that item's key. Drawing is then handed
 * to DragImageItemContent or GridDragImageItemContent. Positions reported through onclick and
 * onDelete are the item's index in imageData at composition time.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.BitImagePick as bitImagePick
import com.zalnelix.ui.common.showSvgIcon
import app.state.KeyUriObj
import app.util.clickableWithoutRipple as clickAction
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyGridState
import sh.calvin.reorderable.ReorderableLazyListState
import theme.iconTint

/**
 * Emits one strip cell per image. current is the index of the selected image; if it matches no
 * index, such as -1, no cell is lifted or outlined.
 */
fun LazyListScope.DragImageItem(
    current: Int,
    imageData: List<KeyUriObj>,
    state: ReorderableLazyListState,
    hapticFeedback: HapticFeedback,
    onDelete: (Int) -> Unit,
    onclick: (Int) -> Unit
) {
    // item.key serves both as the lazy key and as the ReorderableItem key, and the two must match
    // for the reorder state to find the dragged item. Duplicate keys in imageData make the lazy
    // list throw.
    itemsIndexed(
        items = imageData,
        key = { _, item -> item.key }
    ) { index, item ->
        ReorderableItem(
            state = state,
            key = item.key
        ) { isDragging ->
            DragImageItemContent(hapticFeedback,
                index,
                current,
                onclick,
                item,
                onDelete).drawDragItem(this, isDragging)
        }
    }
}

/**
 * Grid variant that supports only drag reordering, with no selection or delete.
 */
fun LazyGridScope.GridDragImageItem(
    imageData: List<KeyUriObj>,
    state: ReorderableLazyGridState,
    gridHapticFeedback: HapticFeedback
) {
    itemsIndexed(
        items = imageData,
        key = { _, item -> item.key }
    ) { _, item ->
        val imageModel = remember(item.uri) { item.uri }
        ReorderableItem(
            state = state,
            key = item.key
        ) { isDragging ->
            GridDragImageItemContent(
                gridHapticFeedback,
                imageModel,
            ).drawGridDragItem(this, isDragging)
        }
    }
}

/**
 * Adds one fixed 68 x 76 dp cell that holds the picker. musicSize is passed to bitImagePick
 * unchanged, MediaFilter restricts the picker to images, and any selected Uris are forwarded to
 * onSelect.
 */
fun LazyListScope.MusicAddMoreItem(musicSize: Int, onSelect: (List<Uri>) -> Unit) {
    item {
        val moreWidth = 68.dp
        val moreHeight = 76.dp
        Box(modifier = Modifier.size(moreWidth, moreHeight),
            contentAlignment = Alignment.Center,
        ) {
            bitImagePick(
                musicSize,
                MediaFilter.INSTANCE.imageOnly,
                onSelected = { onSelect(it) }
            ) {
            }
        }
    }
}

/**
 * Overlay bar placed below the status bar inset. It has a round back button at the start and a
 * centred pill showing the music name, plus a close icon unless musicName equals the literal
 * compared below.
 */
@Composable
fun BoxScope.MusicTopBar(musicName: String, backFn: () -> Unit, musicFn: () -> Unit, musicClose: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth().statusBarsPadding()
    ) {
        // A 32 dp translucent black circle; tapping anywhere on it calls backFn.
        Box(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.spacing_16))
                .size(32.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.4f))
                .align(Alignment.CenterStart)
                .clickAction {
                    backFn()
                },
            contentAlignment = Alignment.Center
        ) {
            showSvgIcon(
                "svg/back_write.svg",
                "back icon",
                Modifier.size(16.dp),
                iconTint
            )
        }

        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.4f))
                .align(Alignment.Center)
                .clickAction {
                    musicFn()
                }
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_music),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Names longer than 8 characters are cut to 8 characters plus "...". For example,
                // a 10-character name shows its first 8 characters followed by the dots. maxLines
                // and Ellipsis still clip a shorter name that is too wide.
                Text(
                    text = if (musicName.length > 8) "${musicName.take(8)}..." else musicName,
                    modifier = Modifier,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = Color.White,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.width(8.dp))

                // The divider and close icon are hidden while musicName equals this literal; any
                // other name shows them.
                if (musicName != "选择音乐") {
                    Spacer(
                        modifier = Modifier
                            .width(1.dp)
                            .height(12.dp)
                            .background(MaterialTheme.colorScheme.background)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    val iconWidth = 14.dp
                    // The icon has its own click target that calls musicClose, so a tap on it goes
                    // to musicClose rather than to the pill's musicFn.
                    showSvgIcon(
                        "svg/close_dialog.svg",
                        "",
                        Modifier.size(iconWidth).clickAction {
                            musicClose()
                        },
                        Color.White
                    )
                }
            }
        }
    }
}
