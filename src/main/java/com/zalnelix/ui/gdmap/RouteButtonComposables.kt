/*
 * Holds one shared content lambda for the navigation button: a bold 16sp label in the theme's
 * onPrimary colour, with 4dp vertical padding.
 */
package com.zalnelix.ui.gdmap

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object RouteButtonComposables {
    /**
     * As a val, the same lambda instance is reused on every access. Its RowScope receiver fits a
     * Material button's content slot.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "导航",
            modifier = Modifier.padding(vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
