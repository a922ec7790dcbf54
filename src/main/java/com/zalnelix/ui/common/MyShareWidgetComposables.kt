/*
 * Supplies two cancel labels for RowScope slots, each as an extension composable plus a lambda
 * wrapping it. Both labels have the same text, padding and color.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object MyShareWidgetComposables {
    @Composable
    fun RowScope.cancelButtonLabel() {
        // The 8 dp vertical padding sets the label's height in the row. The color follows the
        // theme's onPrimary, so it changes with the active color scheme.
        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = "\u53d6\u6d88",
            color = MaterialTheme.colorScheme.onPrimary
        )
    }

    val cancelButtonLambda: @Composable (RowScope.() -> Unit) = {
        cancelButtonLabel()
    }

    @Composable
    fun RowScope.otherCancelButtonLabel() {
        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = "\u53d6\u6d88",
            color = MaterialTheme.colorScheme.onPrimary
        )
    }

    /**
     * Wraps otherCancelButtonLabel, so editing that function changes only this lambda and leaves
     * cancelButtonLambda as it is.
     */
    val otherCancelButtonLambda: @Composable (RowScope.() -> Unit) = {
        otherCancelButtonLabel()
    }
}
