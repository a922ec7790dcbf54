/*
 * Provides a single shared lazy-list item that shows a centered empty-state message spanning the
 * parent's width and the item's height.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.theme.ColorPalette

object NotificationPageSingletons {
    /**
     * The LazyItemScope receiver is required because fillParentMaxWidth exists only inside a lazy
     * item, so this lambda must be emitted as an item's content.
     */
    val emptyItemLambda: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillParentMaxWidth().fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            // Keeps the bodyLarge typography and replaces only its color with the palette's
            // secondary text color.
            Text(
                text = "暂无数据,请稍后查看",
                style = MaterialTheme.typography.bodyLarge.copy(color = ColorPalette.secondaryText())
            )
        }
    }

    // Empty composable content with no UI.
    private val placeholderLambda: @Composable () -> Unit = {
    }
}
