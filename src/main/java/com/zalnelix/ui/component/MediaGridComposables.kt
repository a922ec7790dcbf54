/*
 * Renders a list of Blog posts as a three-column grid of fixed-ratio tiles, or an empty-state page
 * when the list is empty. MediaGrid picks one of two layouts: when both transition scopes are
 * given, image and video covers become shared elements keyed by id, and otherwise the tiles are
 * plain. Each tile stacks three parts: a cover from MediaItem, a top-right overlay, and a
 * bottom-left views or likes count. The overlay is a selection checkbox in edit mode, or otherwise
 * the kind icon from MediaItemSvg, chosen by classifyMedia. Text posts are drawn by TextBlogCover,
 * and ProfileTextBlogCover is a fixed-height rounded variant. Selection lives in state held by
 * MediaGrid and is reported through onSelectedChange after each toggle.
 */
package com.zalnelix.ui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.common.NoDataPage as EmptyStateView
import com.zalnelix.ui.common.EmptyStateType as PageType
import com.zalnelix.ui.common.showCachedImage
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.utils.ScreenUtils
import app.dto.resp.Blog
import app.util.scaledDp as adaptiveDp
import app.util.scaledSp as adaptiveSp
import app.util.clickableWithoutRipple as noRippleClickable
import theme.textColor
import theme.appTypography as typography

/**
 * 多媒体的九宫格窗口。
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalSharedTransitionApi::class)
@Composable
fun MediaGrid(
    mediaList: List<Blog>,
    showViews: Boolean = false,
    isEdit: Boolean = false,
    pageType: PageType,
    onAction: () -> Unit = {},
    onSelectedChange: (List<Long>) -> Unit = {},
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null,
    onItemClick: (Blog) -> Unit = {}
) {
    // ids of the items ticked while editing
    val selected = remember { mutableStateListOf<Long>() }
    // An empty list shows only the empty-state page for pageType, so no grid is built and neither
    // onItemClick nor onSelectedChange can fire.
    if (mediaList.isEmpty()) {
        EmptyStateView(pageType)
    } else {
        // This layout needs both scopes, because sharedElement is called inside
        // sharedTransitionScope and takes animatedVisibilityScope; if either is null, the plain
        // layout further down is used.
        if (sharedTransitionScope != null && animatedVisibilityScope != null) {
            FlowRow(
                modifier = Modifier.fillMaxSize().padding(2.dp),
                horizontalArrangement = Arrangement.spacedBy(1.dp),
                verticalArrangement = Arrangement.spacedBy(1.dp),
                maxItemsInEachRow = 3
            ) {
                // Height is a third of the width left after 2 dp padding on each side and two 1 dp
                // gaps (6 dp), times 1.33: on a 360 dp screen, (360 - 6) / 3 = 118 and 118 * 1.33
                // ≈ 156.9 dp. Tile width is set separately by fillMaxWidth(0.33f) below.
                val itemHeight = (ScreenUtils.screenWidthDp() - 6f) / 3 * 1.33
                mediaList.forEachIndexed { _, item ->
                    var coverModifier = Modifier.fillMaxSize().background(Color.Black)
                    // only image and video covers take part in the shared element transition
                    val sharedKey = when (classifyMedia(item)) {
                        // A key must match, character for character, the key used for the same
                        // item on the other screen, or no shared transition is paired; images and
                        // videos use different key shapes, and only kinds 2 and 4 from
                        // classifyMedia get a key at all.
                        2 -> "image-" + item.id + "OtherPage-0"
                        4 -> "video-" + item.id + "OtherPage"
                        else -> null
                    }
                    if (sharedKey != null) {
                        with(sharedTransitionScope) {
                            // Bounds changes animate over a 360 ms tween, and the cover is drawn
                            // in the overlay while moving so it appears above the neighbouring
                            // tiles.
                            coverModifier = coverModifier.sharedElement(
                                rememberSharedContentState(sharedKey),
                                animatedVisibilityScope,
                                boundsTransform = { _, _ -> tween(360) },
                                renderInOverlayDuringTransition = true
                            )
                        }
                    }
                    // The click handler sits on the outer box, so a tap anywhere on the tile,
                    // count area included, calls onItemClick with that item.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.33f)
                            .height(itemHeight.toFloat().dp)
                            .noRippleClickable { onItemClick(item) }
                    ) {
                        // Only this inner box carries the shared-element modifier, so the
                        // checkbox, icon and count overlays are not part of the shared element.
                        Box(modifier = coverModifier) {
                            MediaItem(
                                item.id.toString(), item.type.toInt(), item.cover, item.content,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black)
                                    .padding(start = 30.adaptiveDp, end = 20.adaptiveDp)
                            )
                        }
                        // Declared after the cover, so it draws on top of it at the tile's
                        // top-right corner.
                        Box(modifier = Modifier.align(Alignment.TopEnd)) {
                            if (isEdit) {
                                // Checked state is read from the remembered list, which has no key
                                // on mediaList, so ids stay in it when items leave the list. The
                                // callback receives that same live list, not a snapshot, so later
                                // toggles change what the caller holds.
                                CircleCheckBox(
                                    Modifier,
                                    checked = item.id in selected,
                                    onCheckedChange = { checked ->
                                        if (checked) selected.add(item.id) else selected.remove(item.id)
                                        onSelectedChange(selected)
                                    }
                                )
                            } else {
                                // The icon uses classifyMedia while the cover uses the raw
                                // item.type, so a blog of type 1 that has images shows the text
                                // cover with the image icon.
                                MediaItemSvg(classifyMedia(item))
                            }
                        }
                        Box(modifier = Modifier.padding(10.adaptiveDp).align(Alignment.BottomStart)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The icon is always drawn: the views icon when showViews is set,
                                // the likes icon otherwise.
                                showSvgIcon(
                                    if (showViews) "svg/work_views.svg" else "svg/like_line.svg", "",
                                    Modifier.width(21.adaptiveDp).height(19.adaptiveDp), textColor
                                )
                                Spacer(Modifier.width(5.adaptiveDp))
                                // With showViews set but zero views, control falls to the likes
                                // branch, so a positive likes count can sit beside the views icon;
                                // when neither count is positive only the icon shows.
                                if (showViews && item.views > 0) {
                                    Text(
                                        text = DisplayFormatter.formatCount(item.views),
                                        style = typography.body.copy(color = textColor, fontSize = 18.adaptiveSp)
                                    )
                                } else if (item.likes > 0) {
                                    Text(
                                        text = DisplayFormatter.formatCount(item.likes),
                                        style = typography.body.copy(color = textColor, fontSize = 18.adaptiveSp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without transition scopes, padding and spacing use adaptiveDp and no cover is a
            // shared element.
            FlowRow(
                modifier = Modifier.fillMaxSize().padding(2.adaptiveDp),
                horizontalArrangement = Arrangement.spacedBy(2.adaptiveDp),
                verticalArrangement = Arrangement.spacedBy(2.adaptiveDp),
                maxItemsInEachRow = 3
            ) {
                // The 8 covers the 2-unit padding on both sides plus two 2-unit gaps between three
                // tiles. If adaptiveDp left 8 unscaled, a 360 dp screen would give (360 - 8) / 3 ≈
                // 117.3 dp wide and 117.3 * 1.33 ≈ 156.1 dp tall.
                val itemWidth = (ScreenUtils.screenWidthDp() - 8.adaptiveDp.value) / 3
                val itemHeight = itemWidth * 1.33
                for (item in mediaList) {
                    Box(
                        modifier = Modifier
                            .width(itemWidth.dp)
                            .height(itemHeight.toFloat().dp)
                            .noRippleClickable { onItemClick(item) }
                    ) {
                        // Uses MediaItem's default modifier, which is the same chain the shared
                        // layout passes explicitly.
                        MediaItem(item.id.toString(), item.type.toInt(), item.cover, item.content)
                        // The 20 dp padding here insets the checkbox from the corner. The icon is
                        // inset by its own contentPadding, as in the shared layout.
                        Box(
                            modifier = Modifier
                                .padding(if (isEdit) 20.adaptiveDp else 0.adaptiveDp)
                                .align(Alignment.TopEnd)
                        ) {
                            // Same toggle logic as the shared layout, writing to the same selected
                            // list.
                            if (isEdit) {
                                CircleCheckBox(
                                    Modifier,
                                    checked = item.id in selected,
                                    onCheckedChange = { checked ->
                                        if (checked) selected.add(item.id) else selected.remove(item.id)
                                        onSelectedChange(selected)
                                    }
                                )
                            } else {
                                MediaItemSvg(classifyMedia(item))
                            }
                        }
                        Box(modifier = Modifier.padding(10.adaptiveDp).align(Alignment.BottomStart)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                showSvgIcon(
                                    if (showViews) "svg/work_views.svg" else "svg/like_line.svg", "",
                                    Modifier.width(21.adaptiveDp).height(19.adaptiveDp), textColor
                                )
                                Spacer(Modifier.width(5.adaptiveDp))
                                if (showViews && item.views > 0) {
                                    Text(
                                        text = DisplayFormatter.formatCount(item.views),
                                        style = typography.body.copy(color = textColor, fontSize = 18.adaptiveSp)
                                    )
                                } else if (item.likes > 0) {
                                    Text(
                                        text = DisplayFormatter.formatCount(item.likes),
                                        style = typography.body.copy(color = textColor, fontSize = 18.adaptiveSp)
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

/**
 * Draws a tile cover. Type 1 gives a centred text cover using text, maxLines, modifier and style,
 * and every other type shows the image at cover, cached under cacheKey. The modifier and style
 * reach only the text path, because the image always fills its parent.
 */
@Composable
fun MediaItem(
    cacheKey: String,
    type: Int,
    cover: String,
    text: String,
    maxLines: Int = 6,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .padding(start = 30.adaptiveDp, end = 20.adaptiveDp),
    style: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 20.sp)
) {
    if (type == 1) {
        TextBlogCover(text, maxLines, modifier, style)
    } else {
        // Video and audio posts also land here and show their cover image; in MediaGrid the
        // cacheKey is the blog id as a string.
        showCachedImage(cacheKey, url = cover, modifier = Modifier.fillMaxSize())
    }
}

/**
 * Draws a full-width strip with a dark vertical gradient and one kind icon at its end, inset by
 * contentPadding. Icon sizes scale from size: with the default 28, the text icon is 22 by 19.8,
 * the image icon 28 by about 18.8, and the video and music icons 28 by about 17.9, all in
 * adaptiveDp.
 */
@Composable
fun MediaItemSvg(
    type: Int,
    size: Int = 28,
    contentPadding: PaddingValues = PaddingValues(15.adaptiveDp)
) {
    // The gradient runs from 30% to 1% alpha of near-black, and an end offset at infinite y makes
    // it span the row's full height from the top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF111111).copy(alpha = 0.3f),
                        Color(0xFF111111).copy(alpha = 0.01f)
                    ),
                    start = Offset.Zero,
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                )
            )
            .padding(contentPadding),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Values come from classifyMedia in MediaGrid; any value not listed here, such as a raw
        // blog type outside these cases, still draws the gradient strip but no icon.
        when (type) {
            1 -> {
                // The text glyph is drawn 6 units smaller than size, with its height at 0.9 of
                // that.
                val iconSize = size - 6
                showSvgIcon(
                    "svg/text_icon.svg", "",
                    Modifier.width(iconSize.adaptiveDp).height((iconSize * 0.9).adaptiveDp), Color.Unspecified
                )
            }

            2, 3, 10, 11 -> {
                showSvgIcon(
                    "svg/image_icon_fill.svg", "",
                    Modifier.width(size.adaptiveDp).height((size * 0.67).adaptiveDp), Color.Unspecified
                )
            }

            4, 5, 6, 7 -> {
                showSvgIcon(
                    "svg/video_icon_fill.svg", "",
                    Modifier.width(size.adaptiveDp).height((size * 0.64).adaptiveDp), Color.Unspecified
                )
            }

            8, 9 -> {
                showSvgIcon(
                    "svg/music_icon.svg", "",
                    Modifier.width(size.adaptiveDp).height((size * 0.64).adaptiveDp), Color.Unspecified
                )
            }

            else -> {
            }
        }
    }
}

/**
 * Draws a post's text centred in a full-width box, 148 dp tall with 5 dp rounded corners, ending
 * in an ellipsis after maxLines lines. The explicit color argument to Text wins over any color set
 * in style.
 */
@Composable
fun ProfileTextBlogCover(
    content: String,
    maxLines: Int = 6,
    modifier: Modifier = Modifier
        .height(148.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(5.dp))
        .background(Color.Black)
        .padding(start = 30.adaptiveDp, end = 20.adaptiveDp),
    style: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 20.sp)
) {
    // The default chain clips before painting the background, so the black fill is rounded; a
    // caller's modifier replaces the whole chain, height included.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // 2. 文本居中
        Text(
            text = content,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = style
        )
    }
}

/**
 * Unlike ProfileTextBlogCover, text color here comes only from style, so a caller passing its own
 * style without a color loses textColor. By default the box fills its parent rather than using a
 * fixed height.
 */
@Composable
fun TextBlogCover(
    content: String,
    maxLines: Int = 6,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .padding(start = 30.adaptiveDp, end = 20.adaptiveDp),
    style: TextStyle = TextStyle(color = textColor, fontSize = 12.sp, lineHeight = 20.sp)
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // With the default maxLines of 6 and a 20 sp line height, the text occupies at most 120 sp
        // of height before the ellipsis.
        Text(
            text = content,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = style
        )
    }
}

/**
 * Media kind shown for a blog: 4 for video, 2 for images, 8 for audio, else the blog's own type.
 */
fun classifyMedia(item: Blog): Int {
    // The checks run in a fixed order, so a blog with both a video and images yields 4, and one
    // with images and a music key yields 2. The result drives both the corner icon and whether a
    // shared-element key is made.
    if (item.resource.video.isNotBlank()) {
        return 4
    }
    if (item.resource.images.isNotEmpty()) {
        return 2
    }
    if (item.resource.musicKey.isNotBlank()) {
        return 8
    }
    // Falls back to the blog's own type as an Int, which MediaItemSvg and the key choice in
    // MediaGrid then read against the same codes as above.
    return item.type.toInt()
}
