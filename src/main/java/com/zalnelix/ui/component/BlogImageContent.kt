/*
 * Shows a post's images in a horizontal pager and reports the current page and long presses back
 * to the caller. The pager's height comes from one of three cases, and each page fills it. Every
 * page loads through CachedImage under a key made of the shared key, the post id and the page
 * index. The same post and page therefore map to one cache key.
 */
package com.zalnelix.ui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import app.dto.ImageBanner
import app.dto.resp.Blog
import com.blankj.utilcode.util.SizeUtils
import com.zalnelix.ui.common.CachedImage

/**
 * A post's images side by side in a pager, [sizeLevel] px high ([modHeight] when [isMod]; square when
 * the post's size is unknown). [onIndexChange] gets the page shown, a long press calls [onLongClick].
 */
@Composable
fun BlogImageContent(
    player: ExoPlayer?,
    mBlogBaseDto: Blog,
    isMod: Boolean,
    sharKey: String,
    images: List<ImageBanner>,
    sharedKey: String,
    sizeLevel: Int,
    modHeight: Dp,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onIndexChange: (Int) -> Unit,
    onLongClick: () -> Unit,
) {
    // The page count lambda reads images.size each time it is asked, so the pager follows the
    // list's current length.
    val pagerState = rememberPagerState { images.size }
    // Keyed on currentPage, so the effect runs again whenever the page changes. It also runs once
    // on first composition with page 0, so the caller always learns the starting page.
    LaunchedEffect(pagerState.currentPage) { onIndexChange(pagerState.currentPage) }
    // The first matching case wins, so isMod overrides any sizeLevel.
    val size = when {
        isMod -> Modifier.height(modHeight)
        // sizeLevel is in pixels and px2dp converts it to dp, so 900 px at density 3 gives about
        // 300dp. Zero or a negative value falls through to the square case.
        sizeLevel > 0 -> Modifier.height(SizeUtils.px2dp(sizeLevel.toFloat()).dp)
        else -> Modifier.aspectRatio(1f)
    }
    // Width comes from fillMaxWidth and height from the chosen modifier, chained in that order.
    HorizontalPager(pagerState, Modifier.fillMaxWidth().then(size)) { page ->
        CachedImage(
            cacheKey = sharedKey + "_" + mBlogBaseDto.id + "_" + page,
            imageUrl = images[page].url,
            modifier = Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures(onLongPress = { onLongClick() }) }
        )
    }
}
