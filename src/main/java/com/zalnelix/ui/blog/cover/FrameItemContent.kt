/*
 * Holds two text composables for the cover screen: a header row with a fixed title followed by a
 * 16 dp gap, and a save label.
 */
package com.zalnelix.ui.blog.cover

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object FrameItemContent {
    @Composable
    fun FrameItemHeader() {
        Row {
            Text(
                text = "相册导入",
                style = MaterialTheme.typography.titleMedium.copy()
            )
            Spacer(Modifier.width(16.dp))
        }
    }

    /**
     * Declared on RowScope, so it can only be placed inside a Row; its onPrimary color makes the
     * text readable on a primary-colored container.
     */
    @Composable
    fun RowScope.SaveLabel() {
        Text(
            text = "保存",
            style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.onPrimary)
        )
    }

}
