/*
 * Holds shared composable lambdas for async image loading: a loading placeholder, an error state
 * and a success slot. Each is a single instance, so callers pass the same objects every time.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope

/**
 * CommonAsyncImage 共用的 composable lambda singleton。
 */
object CommonAsyncImageSingletons {

    /** 載入中佔位 */
    val circularProgressLambda: @Composable BoxScope.() -> Unit = {
        ImageLoadingPlaceholder()
    }

    /** 載入失敗狀態 */
    val placeholderLambda: @Composable BoxScope.() -> Unit = {
        ImageLoadErrorState()
    }

    /**
     * Draws the painter's content whatever state it receives.
     */
    val subcomposeImageLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State) -> Unit =
        {
            SubcomposeAsyncImageContent()
        }
}
