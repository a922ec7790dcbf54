/*
 * Supplies loading and error placeholders for image boxes, both as BoxScope extensions and as
 * stored lambdas that wrap them for slot parameters.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

object ImageHelperComposables {
    @Composable
    fun BoxScope.imageLoadingPlaceholder() {
        ImageLoadingPlaceholder(36.dp, Color.Transparent)
    }

    /**
     * Built once with the object, so every caller shares this one lambda instance.
     */
    val placeholderLambda: @Composable (BoxScope.() -> Unit) = {
        imageLoadingPlaceholder()
    }

    @Composable
    fun BoxScope.imageEmptyPlaceholder() {
        ImageLoadErrorState(contentScale = ContentScale.Crop)
    }

    val fallbackLambda: @Composable (BoxScope.() -> Unit) = {
        imageEmptyPlaceholder()
    }
}
