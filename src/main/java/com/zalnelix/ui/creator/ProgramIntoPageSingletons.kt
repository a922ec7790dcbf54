/*
 * Holds a single shared composable lambda that renders a button label as full-width, centred text
 * with 6 dp of vertical padding. The text is coloured with the theme's onPrimary so it stays
 * readable on a primary-coloured button.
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

object ProgramIntoPageSingletons {
    /**
     * Stored once in an object so every use shares one lambda instance; the RowScope receiver
     * matches the content parameter of a Material3 Button.
     */
    val programIntoPageLambda: @Composable() (RowScope.() -> Unit) = {
        Text(
            text = "加入星河创作者计划",
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            textAlign = TextAlign.Center
        )
    }
}
