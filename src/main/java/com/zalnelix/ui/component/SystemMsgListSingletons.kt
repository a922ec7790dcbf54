/*
 * Supplies one shared composable for a lazy list's empty state, kept in an object so every use
 * gets the same lambda instance.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.theme.ColorPalette

/** Placeholder item shown when the system message list is empty. */
internal object SystemMsgListSingletons {
    /**
     * fillParentMaxHeight sizes the Box to the list's viewport height. The centered message
     * therefore sits in the middle of the visible list, rather than at the top inside an item that
     * only wraps the text.
     */
    val emptyListLambda: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillParentMaxHeight()
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "暂无数据,请稍后查看",
                modifier = Modifier,
                style = MaterialTheme.typography.bodySmall.copy(color = ColorPalette.secondaryText())
            )
        }
    }
}
