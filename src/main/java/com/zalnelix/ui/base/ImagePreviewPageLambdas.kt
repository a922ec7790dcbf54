/*
 * Holds composable lambdas for an image preview page as fields of a singleton object, each
 * delegating to a named composable below, so callers reuse one lambda instance rather than
 * creating a new one on each call. The loading and error slots both draw loadingView at 36 dp in
 * white, and the empty slot draws nothing.
 */
package com.zalnelix.ui.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.zalnelix.ui.common.showSvgIcon
import app.ui.theme.ExtendedTheme
import androidx.compose.ui.unit.dp

internal object ImagePreviewPageLambdas {
    val backBlurLambda: @Composable () -> Unit = { backBlurIcon() }

    private val loadingPlaceholderLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        {
            loadingPlaceholder(it)
        }

    val errorPlaceholderLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        {
            errorPlaceholder(it)
        }

    val emptyContentLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        {
            emptyContent(it)
        }

    @Composable
    fun SubcomposeAsyncImageScope.emptyContent(state: AsyncImagePainter.State.Error) {
    }

    @Composable
    fun SubcomposeAsyncImageScope.loadingPlaceholder(state: AsyncImagePainter.State.Loading) {
        loadingView(36.dp, Color.White)
    }

    @Composable
    fun SubcomposeAsyncImageScope.errorPlaceholder(state: AsyncImagePainter.State.Loading) {
        loadingView(36.dp, Color.White)
    }

    @Composable
    fun backBlurIcon() {
        // Passes an empty string as the content description and tints the SVG with the theme's
        // icon color.
        showSvgIcon(
            "svg/back_blur.svg",
            "",
            tint = ExtendedTheme.colors.iconColor
        )
    }
}
