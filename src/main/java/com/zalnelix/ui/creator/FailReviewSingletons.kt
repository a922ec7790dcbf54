/*
 * Holds a single shared composable lambda that renders a button label as full-width, horizontally
 * centred text with 6 dp of vertical padding. It is coloured with the theme's onPrimary so it
 * reads against a primary-coloured button background.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

object FailReviewSingletons {
    /**
     * Kept as a val in an object, so every caller reuses the same lambda instance; the RowScope
     * receiver matches the content slot of a Material3 Button.
     */
    val buttonLambda: @Composable() (RowScope.() -> Unit) = {
        Text(
            text = "重新上传",
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            textAlign = TextAlign.Center
        )
    }
}
