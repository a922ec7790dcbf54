/*
 * Holds two fixed status labels for a row-scoped button area. One uses the theme's warning color
 * and the other uses secondaryText; both are 14sp, centered and padded 6dp vertically.
 */
package com.zalnelix.ui.party.UserPartyDetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ExtendedTheme

object UserPartyDetailComposables {

    private val previewContent: @Composable () -> Unit = {

    }

    /**
     * Stored as a RowScope composable lambda so it fits a content slot of that type, such as a
     * Material3 Button's content, without a new lambda at each call site.
     */
    val offShelfButtonLambda: @Composable RowScope.() -> Unit = {
        offShelfButtonContent()
    }

    val endedButtonLambda: @Composable RowScope.() -> Unit = {
        endedButtonContent()
    }


    @Composable
    fun RowScope.offShelfButtonContent() {
        // Colors are read from ExtendedTheme on each composition, so a theme change recolors the
        // label.
        val colors = ExtendedTheme.colors

        val textColor = colors.warning
        val fontSize = 14.sp

        androidx.compose.material3.Text(
            text = "活动已下架",
            modifier = Modifier
                .padding(vertical = 6.dp),
            color = textColor,
            fontSize = fontSize,
            textAlign = TextAlign.Center
        )
    }

    @Composable
    fun RowScope.endedButtonContent() {
        val colors = ExtendedTheme.colors

        val textColor = colors.secondaryText
        val fontSize = 14.sp

        androidx.compose.material3.Text(
            text = "活动已结束",
            modifier = Modifier
                .padding(vertical = 6.dp),
            color = textColor,
            fontSize = fontSize,
            textAlign = TextAlign.Center
        )
    }
}
