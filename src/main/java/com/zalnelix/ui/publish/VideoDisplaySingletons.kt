/*
 * Holds a toolbar close button's content as a singleton composable lambda for a row.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zalnelix.StringResourceIds

object VideoDisplaySingletons {
    /**
     * The label keeps labelLarge's style with only its color forced to white, whatever the theme's
     * text color is.
     */
    val closeButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(StringResourceIds.toolbar_close),
            style = MaterialTheme.typography.labelLarge.copy(color = Color.White)
        )
    }
    
}
