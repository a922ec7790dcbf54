/*
 * Renders a preview of a blog post being composed, laid out like a card in a feed list.
 * PublishBlogPreviewPage collects the preview text, tags and selected media from PublishViewModel
 * and hands them to PublishListPreviewCard. The card measures the primary video or first image off
 * the main thread, picks a layout code from what media and title exist, and passes both to
 * PublishPreviewMedia, which sizes the media through ImageUploadUtils. PublishPreviewUserHeader
 * and PublishPreviewOperations fill the rest of the card with the current user's details, fixed
 * literal counts and empty click handlers.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.darkNavigationBarEffect
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.BackButton
import com.zalnelix.ui.component.CollectButton
import com.zalnelix.ui.component.CommentButton
import com.zalnelix.ui.component.ExpandableText
import com.zalnelix.ui.component.LikeButton
import com.zalnelix.ui.component.RepostButton
import com.zalnelix.ui.component.ShareButton
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.ui.video.videoPlayer
import com.zalnelix.utils.ImageParams
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.VideoInfoReader
import com.zalnelix.viewModel.pulish.PublishViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.state.MediaState
import app.state.PublishState
import theme.AppTheme

/**
 * Builds one feed-style card from the post state and media state. Sections are header, media,
 * title, tags and action row, and each is emitted only when its data is present. The media's
 * measured width and height decide both the layout code and whether the header floats over the
 * media.
 */
@Composable
fun PublishListPreviewCard(publishState: PublishState, mediaState: MediaState) {
    val imageItems = mediaState.images.toList()
    // A non-empty video URI makes this a video post, and the video then wins over any picked
    // images everywhere below.
    val isVideo = mediaState.uri != Uri.EMPTY
    val hasMedia = isVideo || imageItems.isNotEmpty()
    // primaryUri is the key that triggers re-measuring. It is an empty string when there is no
    // media.
    val primaryUri = when {
        isVideo -> mediaState.uri.toString()
        imageItems.isNotEmpty() -> imageItems.first().uri.toString()
        else -> ""
    }
    // Keying remember on primaryUri resets the size to 0x0 whenever the primary media changes. A
    // new URI therefore never shows the old URI's dimensions while the new read is still running.
    var mediaParams by remember(primaryUri) { mutableStateOf(ImageParams(0, 0)) }
    // Reads the dimensions on the IO dispatcher and restarts when the URI or media kind changes. A
    // thrown exception or a null image size both end as 0x0. With no media at all,
    // imageItems.first() throws inside runCatching, so the size stays 0x0.
    LaunchedEffect(primaryUri, isVideo) {
        mediaParams = withContext(Dispatchers.IO) {
            runCatching {
                if (isVideo) {
                    val videoInfo = VideoInfoReader.readVideoInfo(mediaState.uri)
                    ImageParams(videoInfo.width, videoInfo.height)
                } else {
                    ImageUploadUtils.readImageSizeFromStream(imageItems.first().uri) ?: ImageParams(0, 0)
                }
            }.getOrDefault(ImageParams(0, 0))
        }
    }
    // The known size gives width over height, e.g. 1920x1080 gives about 1.78. An unknown 0x0 size
    // falls back to the configured landscape minimum ratio.
    val aspectRatio = if (mediaParams.width > 0 && mediaParams.height > 0) {
        mediaParams.width.toFloat() / mediaParams.height
    } else {
        ImageUploadUtils.getBlogListLandscapeMinRatio()
    }
    // Only a video can be landscape here, when its ratio is at most getMaxRatio(). A landscape
    // video moves the header from above the media to an overlay on top of it.
    val isLandscape = isVideo && aspectRatio <= ImageUploadUtils.getMaxRatio()

    Column(modifier = Modifier.fillMaxWidth()) {
        // For images and non-landscape videos the header sits above the media in the normal flow,
        // with dark text colours.
        if (!isLandscape) {
            PublishPreviewUserHeader(false)
            Spacer(modifier = Modifier.height(8.dp))
        }

        if (hasMedia) {
            Box {
                // Layout type passed to the media height calculation
                val mediaType = when {
                    // The branch order matters. Video is tested first, so a cover URI is ignored
                    // for videos, and a cover beats plain images. For example, images with a cover
                    // and a non-blank title give 11, and images with no cover and a blank title
                    // give 2.
                    isVideo && publishState.title.isBlank() -> 4
                    isVideo -> 5
                    mediaState.coverUri != Uri.EMPTY && publishState.title.isBlank() -> 10
                    mediaState.coverUri != Uri.EMPTY -> 11
                    publishState.title.isBlank() -> 2
                    else -> 3
                }
                PublishPreviewMedia(mediaType, mediaState, imageItems.map { it.uri }, mediaParams)
                if (isLandscape) {
                    // isVideo = true switches the header to overlay colours. TopCenter keeps it at
                    // the top edge of the media box.
                    PublishPreviewUserHeader(true, modifier = Modifier.align(Alignment.TopCenter))
                }
                // The body text is drawn over the bottom-left of the media, not below it, and
                // tapping it does nothing in the preview.
                if (publishState.content.isNotBlank()) {
                    Box(modifier = Modifier.align(Alignment.BottomStart).padding(10.dp)) {
                        ExpandableText(publishState.content, onClick = {})
                    }
                }
            }
        }

        if (publishState.title.isNotBlank()) {
            // With media the title follows a 10dp gap and is cut to 2 lines. A text-only post
            // starts flush and allows up to 13 lines before the ellipsis.
            Text(
                text = publishState.title,
                modifier = Modifier.padding(start = 16.dp, top = if (hasMedia) 10.dp else 0.dp, end = 16.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = if (hasMedia) 2 else 13,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp, lineHeight = 21.sp)
            )
        }

        if (publishState.tags.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.padding(start = 16.dp, top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each tag becomes a pill reading "# " plus its name, in a horizontally scrolling
                // row.
                items(publishState.tags.toList()) { tag ->
                    Text(
                        text = "# " + tag.name,
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(AppTheme.colors.tagBackground)
                            .padding(horizontal = 8.dp, vertical = 5.dp),
                        style = MaterialTheme.typography.labelSmall.copy(color = AppTheme.colors.tagText)
                    )
                }
            }
        }

        // The action row is always shown, even for a post with no media, title or tags.
        PublishPreviewOperations()
    }
}

/**
 * Shows the post media in one of three forms. A video gets a player with a badge, exactly nine
 * images get a 3x3 square grid, and any other non-empty image list gets a swipeable pager with a
 * page counter. Nothing is drawn when there is neither video nor images.
 */
@Composable
fun PublishPreviewMedia(
    type: Int,
    mediaState: MediaState,
    images: List<Uri>,
    imageParams: ImageParams
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val density = LocalDensity.current
        val maxWidthPx = with(density) { maxWidth.roundToPx() }
        // When the size is unknown, a 16:11 shape stands in so the height calculation still has a
        // positive ratio.
        val params = if (imageParams.width > 0 && imageParams.height > 0) imageParams else ImageParams(16, 11)
        // Exactly nine images give a square block whose height equals the width in pixels, e.g.
        // 1080px wide gives 1080px tall. Every other count asks ImageUploadUtils for a height from
        // the size, the layout code and the width, then converts it to dp.
        val imageHeight = with(density) {
            (if (images.size != 9) ImageUploadUtils.calculateBlogListImageHeight(params, type, maxWidthPx) else maxWidthPx).toDp()
        }
        when {
            // The video branch is tested first, so images are ignored whenever a video URI is set,
            // matching the caller's choice.
            mediaState.uri != Uri.EMPTY -> {
                Box(modifier = Modifier.fillMaxWidth().height(imageHeight).clip(RoundedCornerShape(0.dp))) {
                    videoPlayer(
                        modifier = Modifier.fillMaxSize(),
                        videoUri = mediaState.uri
                    )
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(12.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.5f))
                            .padding(8.dp)
                    ) {
                        showSvgIcon("svg/video_icon_fill.svg", "", Modifier.size(14.dp), Color.Unspecified)
                    }
                }
            }
            // The grid ignores imageHeight and forces a square through aspectRatio(1f). Each cell
            // is also square and centre-cropped, with 3dp gutters.
            images.size == 9 -> {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                    horizontalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    itemsIndexed(images) { _, uri ->
                        AsyncImage(
                            model = uri,
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
            images.isNotEmpty() -> {
                // The page count is read through a lambda, so the pager follows the current list
                // size on recomposition.
                val pagerState = rememberPagerState(pageCount = { images.size })
                Box(modifier = Modifier.fillMaxWidth().height(imageHeight)) {
                    // Pages are keyed by URI string so the pager can keep track of which image
                    // each page holds when the list changes. getOrNull protects the model lookup
                    // from an out-of-range page index.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                        key = { images[it].toString() }
                    ) { page ->
                        AsyncImage(
                            model = images.getOrNull(page),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillWidth
                        )
                    }
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(12.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.5f))
                            .padding(8.dp)
                    ) {
                        // currentPage is zero-based, so the second of five images reads "2/5". A
                        // single image shows an icon instead of "1/1".
                        if (images.size > 1) {
                            Text(
                                text = "${pagerState.currentPage + 1}/${images.size}",
                                style = MaterialTheme.typography.labelSmall.copy(color = Color.Unspecified)
                            )
                        } else {
                            showSvgIcon("svg/image_icon_fill.svg", "", Modifier.size(14.dp), Color.Unspecified)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Header row with the current user's avatar, nickname, a fixed "just now" label and a more icon.
 * isVideo selects unspecified text colours for drawing over media, instead of the theme's surface
 * and secondary colours.
 */
@Composable
fun PublishPreviewUserHeader(isVideo: Boolean, modifier: Modifier = Modifier) {
    val user = UserStore.current()
    val contentColor = if (isVideo) Color.Unspecified else MaterialTheme.colorScheme.onSurface
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        avatarWithFollow(user.profile, size = 32)
        Spacer(modifier = Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = user.nickname,
                style = MaterialTheme.typography.bodyMedium.copy(color = contentColor, fontWeight = FontWeight.SemiBold)
            )
            Text(
                text = stringResource(R.string.publish_preview_just_now),
                style = MaterialTheme.typography.labelSmall.copy(
                    color = if (isVideo) Color.Unspecified.copy(alpha = 0.75f) else AppTheme.colors.textSecondary
                )
            )
        }
        showSvgIcon("svg/more.svg", "", Modifier.size(20.dp), contentColor)
    }
}

/**
 * Static action row. Every button gets literal arguments and an empty click handler, so nothing
 * here reacts to taps.
 */
@Composable
fun PublishPreviewOperations() {
    val iconColor = AppTheme.colors.icon
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LikeButton(
            24,
            false,
            0,
            iconColor,
            MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Black),
            onClick = {}
        )
        Spacer(modifier = Modifier.width(9.dp))
        CommentButton(0, Modifier.size(dimensionResource(R.dimen.icon_size)), iconColor, onClick = {})
        Spacer(modifier = Modifier.width(16.dp))
        CollectButton(0, Modifier.size(dimensionResource(R.dimen.icon_size)), iconColor, onClick = {})
        Spacer(modifier = Modifier.width(16.dp))
        RepostButton(0, Modifier.size(dimensionResource(R.dimen.icon_size)), color = iconColor, onClick = {})
        // The weighted spacer takes all leftover width, pushing the share button to the far end
        // while the other four buttons stay grouped at the start.
        Spacer(modifier = Modifier.weight(1f))
        ShareButton(Modifier, dimensionResource(R.dimen.icon_size), false, iconColor, onClick = {})
    }
}

/**
 * Full-screen preview page that shows a hint line and the preview card between two dividers, under
 * a top bar with a back button.
 */
@Composable
fun PublishBlogPreviewPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // ViewModelProvider hands back the PublishViewModel already held in its store, if there is
    // one. The page therefore reads the same state that other screens using this provider have
    // set.
    val publishViewModel = viewModelProvider[PublishViewModel::class]
    // collectAsState recomposes the page whenever either flow emits, so edits show up in the
    // preview without any manual refresh.
    val previewData by publishViewModel.previewData.collectAsState()
    val mediaState by publishViewModel.mediaState.collectAsState()

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                BackButton(onClick = { AppRouteActions(navHostController).canNavigateBack() })
                Text(
                    text = stringResource(R.string.publish_preview_title),
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The fixed 60dp spacer is the third child under SpaceBetween, which keeps the
                // title away from the right edge.
                Spacer(modifier = Modifier.width(60.dp))
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        darkNavigationBarEffect(
            isDarkNavigationBar = false
        )
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Width is capped at 430dp and centred, so on a 600dp tablet the card is 430dp wide.
            // On a 360dp phone it keeps the full 360dp.
            val boxWidth = if (maxWidth > 430.dp) {
                430.dp
            } else {
                maxWidth
            }
            LazyColumn(modifier = Modifier.width(boxWidth).align(Alignment.TopCenter)) {
                // Everything sits in a single lazy item. The hint, the dividers and the card
                // scroll together as one block.
                item {
                    Text(
                        text = stringResource(R.string.publish_preview_page_hint),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = AppTheme.colors.textSecondary
                        )
                    )
                    Divider(color = AppTheme.colors.divider)
                    PublishListPreviewCard(previewData, mediaState)
                    Divider(
                        modifier = Modifier.padding(
                            top = 12.dp,
                        ),
                        color = AppTheme.colors.divider
                    )
                }
            }
        }
    }
}
