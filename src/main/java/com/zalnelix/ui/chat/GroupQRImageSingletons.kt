/*
 * Keeps two composable lambdas: an empty slot, and a bold 16sp button label in the theme's
 * onPrimary color.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Because this is an object, each lambda is built once, and callers pass the same instance on
 * every recomposition.
 */
object GroupQRImageSingletons {
    // Draws nothing.
    val emptyContent: @Composable () -> Unit = {

    }

    // Label of the save button.
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            "保存二维码",
            modifier = Modifier,
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
