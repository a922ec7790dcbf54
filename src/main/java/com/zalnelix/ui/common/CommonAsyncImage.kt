/*
 * Shows an image from any Coil model through SubcomposeAsyncImage, putting centered placeholder
 * content in place while the request loads or after it fails. By default the loading and error
 * slots use ImageLoadingPlaceholder and ImageLoadErrorState, and callers can replace either slot
 * or turn it off. The error state fills its area with a theme background color and centers a
 * fixed-size drawable on it.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import com.zalnelix.MipmapRes
import com.zalnelix.imageLoader
import com.zalnelix.ui.base.loadingView
import app.ui.theme.LocalExtendedColors

/**
 * Each flag controls its whole slot. With showDefaultLoading false, nothing is drawn while
 * loading, even if a custom loadingContent is passed. showDefaultError and errorContent work the
 * same way.
 */
@Composable
fun CommonAsyncImage(
    url: Any?, // 图片地址
    modifier: Modifier = Modifier,
    contentDescription: String? = null, // 无障碍描述
    loader: ImageLoader = imageLoader(LocalContext.current),
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center, // 对齐方式
    showDefaultLoading: Boolean = true, // 是否显示默认加载视图
    showDefaultError: Boolean = true, // 是否显示默认错误视图
    loadingContent: @Composable BoxScope.() -> Unit = { ImageLoadingPlaceholder() }, // 自定义加载视图
    errorContent: @Composable BoxScope.() -> Unit = { ImageLoadErrorState() }, // 自定义错误视图
) {
    // On success the loaded image is drawn using the caller's alignment and contentScale. The
    // three on* callbacks are left unset.
    SubcomposeAsyncImage(
        model = url,
        contentDescription = contentDescription,
        imageLoader = loader,
        modifier = modifier,
        loading = {
            if (showDefaultLoading) {
                // Because this box fills the image's bounds, the placeholder stays centered at
                // whatever size the caller's modifier gives the image.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { loadingContent() }
            }
        },
        success = { SubcomposeAsyncImageContent() },
        error = {
            if (showDefaultError) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { errorContent() }
            }
        },
        onLoading = null,
        onSuccess = null,
        onError = null,
        alignment = alignment,
        contentScale = contentScale,
    )
}

@Composable
fun ImageLoadErrorState(
    modifier: Modifier = Modifier,  // 外层容器
    drawableRes: Int = MipmapRes.img_load_fail,
    iconSize: Modifier = Modifier.size(
        36.dp
    ), // 错误的图标大小
    bgColor: Color = LocalExtendedColors.current.imageBgPlaceholder,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // The background covers the whole area, while iconSize sizes only the icon. With the defaults,
    // that is a 36 dp icon on a placeholder-colored box.
    Box(
        modifier = modifier.fillMaxSize()   // 错误占位显示
            .background(bgColor),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(drawableRes),
            contentDescription = "image load error",
            modifier = iconSize,
            colorFilter = null,
            contentScale = contentScale,
        )
    }
}


@Composable
fun ImageLoadingPlaceholder(
    size: Dp = 36.dp,
    color: Color = Color.Transparent,
) {
    // Passes size and color to loadingView unchanged; the defaults are 36 dp and transparent.
    loadingView(size, color)
}
