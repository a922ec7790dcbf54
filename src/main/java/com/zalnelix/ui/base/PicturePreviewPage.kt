package com.zalnelix.ui.base

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.clickableWithoutRipple
import coil3.compose.AsyncImage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.PicturePreviewParam

/**
 * Full-screen pictures on black, paged from [current]: type 1 shows the local [PicturePreviewParam.imageUri], any other
 * type the remote [PicturePreviewParam.imageUrl]. With [showTopBar] a close mark calls [onCloseIconClick].
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun picturePreviewPage(
    current: Int,
    urls: List<PicturePreviewParam>,
    navController: AppRouteActions,
    showTopBar: Boolean = false,
    sharedKey: String = "",
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null,
    onCloseIconClick: () -> Unit = { navController.navigateBack() },
) {
    val pagerState = rememberPagerState(initialPage = current.coerceIn(0, maxOf(urls.size - 1, 0))) { urls.size }
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            val item = urls[page]
            AsyncImage(
                model = if (item.type == 1) item.imageUri else item.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
        if (showTopBar) {
            Text(
                text = "×",
                color = Color.White,
                fontSize = 28.sp,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(16.dp)
                    .clickableWithoutRipple { onCloseIconClick() }
            )
        }
    }
}
