/*
 * A Compose sticker picker that draws a row of category icons and, for the first category, a
 * five-column grid of animated stickers. A tap on a grid cell hands that sticker to the caller's
 * callback. A long press opens an enlarged preview over the grid, and a tap anywhere on the
 * preview closes it. Two remembered states drive the screen: the index of the chosen category, and
 * the path of the previewed sticker, where null means no preview is shown.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.zalnelix.ColorRes
import com.zalnelix.DimenRes
import com.zalnelix.ui.common.ImageHelper
import app.util.clickableWithoutRipple
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.grid.itemsIndexed as gridItemsIndexed

/**
 * The caller's modifier sizes the outer column, and each sticker choice is reported through
 * onTextAdded.
 */
@Composable
fun StickerTable(
    enabled: Boolean,
    visible: Boolean,
    onTextAdded: (sticker: StickerItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list is rebuilt on every recomposition and holds one entry, so only index 0 can be
    // chosen from the row.
    val stickerList = listOf("svg/emoji.svg")

    // The category index starts at 0 and is kept across recompositions, so the grid branch shows
    // on first display.
    val selectedStickerIndex = remember { mutableStateOf(0) }

    // This holds the path of the sticker under preview, and null hides the overlay.
    val selectedSticker = remember { mutableStateOf<String?>(null) }

    // The list is built once under remember, and the loop counts down. Index 41 gives stickerId
    // 42, so the 42 items run from sticker42.gif first to sticker1.gif last.
    val gifList = remember {
        mutableStateListOf<StickerItem>().apply {
            for (index in 41 downTo 0) {
                val stickerId = index + 1
                val path = "sticker/sticker${stickerId}.gif"
                add(StickerItem(path, null, "sticker${stickerId}", false))
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        LazyRow(modifier = modifier.padding(bottom = 8.dp).fillMaxWidth()) {
            itemsIndexed(stickerList) { index, sticker ->
                val isSelected = selectedStickerIndex.value == index
                Box(
                    modifier = modifier
                        .clickableWithoutRipple {
                            selectedStickerIndex.value = index
                        }
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon and its padded Box both set the same index, so a tap on either one
                    // selects this category.
                    ImageHelper.showSvgIcon(
                        iconPath = sticker,
                        modifier = Modifier.size(dimensionResource(DimenRes.icon_size)).clickableWithoutRipple {
                            selectedStickerIndex.value = index
                        },
                        iconDescription = "Sticker $index",
                        tint = colorResource(ColorRes.gray_66)
                    )
                }
            }
        }

        // The range check keeps the index within the list before branching. Only the branch for 0
        // draws anything, so any other value leaves the area below the row empty.
        if (selectedStickerIndex.value >= 0 && selectedStickerIndex.value < stickerList.size) {
            when (selectedStickerIndex.value) {
                0 -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .background(MaterialTheme.colorScheme.surface)
                    ) {
                        // With five fixed columns, the 42 stickers fill eight full rows plus a
                        // ninth row of 2.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(5),
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(666.dp),
                            contentPadding = PaddingValues(16.dp)
                        ) {
                            // Each gifPath comes from a distinct stickerId, so the key is unique
                            // per cell and lets the grid keep item identity.
                            gridItemsIndexed(gifList, key = { _, item -> item.gifPath }) { _, sticker ->
                                val path = sticker.gifPath
                                // The gesture detector is keyed on Unit, so it is not restarted on
                                // recomposition and keeps the sticker captured when the cell was
                                // first composed.
                                ImageHelper.showGifImage(
                                    gifPath = path,
                                    sticker.name,
                                    modifier = Modifier
                                        .size(60.dp)
                                        .padding(4.dp)
                                        .pointerInput(Unit) {
                                            // Long press previews the sticker, tap inserts it
                                            detectTapGestures(
                                                onLongPress = {
                                                    selectedSticker.value = sticker.gifPath
                                                },
                                                onTap = {
                                                    onTextAdded.invoke(sticker.copy(gifPath = "~&sticker@"))
                                                }
                                            )
                                        }
                                )
                            }
                        }

                        // The overlay is declared after the grid inside the same Box, so it draws
                        // on top. Its full-size click area catches taps that would otherwise reach
                        // the grid.
                        val isClean = selectedSticker.value != null
                        if(isClean) {
                            // Preview overlay, closed by tapping anywhere on it
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .offset()
                                    .clickableWithoutRipple(
                                        onClick = {
                                            selectedSticker.value = null
                                        }
                                    ),
                                contentAlignment = Alignment.TopCenter,
                            ) {
                                // Clipping comes before background so the light fill is drawn with
                                // the rounded corners.
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(15.dp))
                                        .background(Color(0XFFF5F5F5)),
                                ) {
                                    // The non-null assertion relies on the null check above, which
                                    // runs in the same composition pass.
                                    ImageHelper.showGifImage(
                                        gifPath = selectedSticker.value!!,
                                        "",
                                        modifier = Modifier.size(100.dp).padding(16.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
