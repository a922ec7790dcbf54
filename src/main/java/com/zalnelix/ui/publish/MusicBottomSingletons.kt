/*
 * Holds fixed composable lambdas for an async image's loading and error slots plus an icon slot,
 * each forwarding to a top-level composable below. Because the objects live in a singleton,
 * callers pass the same lambda on every recomposition.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize as f
import androidx.compose.foundation.layout.size as s
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.zalnelix.R
import com.zalnelix.ui.base.loadingView
import com.zalnelix.ui.common.showSvgIcon
import icons.PainterIcon

// 单例 Lambda - 避免每次 recompose 重新创建
internal object MusicBottomSingletons {
    /**
     * The receiver scope and loading state are handed on, but the helper ignores both.
     */
    val loadingLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = { state ->
        drawLoadingIndicator(this, state)
    }

    /**
     * Runs when the image request fails, so the area shows an album placeholder instead of staying
     * blank.
     */
    val placeholderLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = { state ->
        drawAlbumPlaceholder(this, state)
    }
    val iconLambda: @Composable () -> Unit = {
        drawIcon()
    }
}

@Composable
fun drawIcon() {
    val icon = painterResource(R.drawable.ic_jianji)
    PainterIcon(icon, size = 20)
}

@Composable
private fun drawLoadingIndicator(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Loading) {
    // The transparent color is passed straight through to loadingView.
    loadingView(size = 20.dp, color = Color.Transparent)
}

@Composable
private fun drawAlbumPlaceholder(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
    // The gray box fills its parent, with the svg centered.
    Box(
        modifier = Modifier.f().background(
            color = colorResource(R.color.gray_f5)
        ), contentAlignment = Alignment.Center
    ) {
        showSvgIcon(
            "svg/zhuanji.svg",
            "",
            modifier = Modifier.s(28.dp),
            tint = colorResource(R.color.gray_66)
        )
    }
}
