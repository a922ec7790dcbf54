/*
 * Keeps two composable row contents as single shared lambda values, so buttons reuse the same
 * instances across recompositions instead of getting new lambdas.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalnelix.StringResourceIds
import app.util.clickableWithoutRipple
import app.ui.theme.ColorPalette
import androidx.compose.ui.res.stringResource

object CancelAgreementSingletons {
    /**
     * Shows the logout text from string resources in the primary theme color.
     */
    val logoutButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(StringResourceIds.logout_auth_account),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.primary
            )
        )
    }

    /**
     * Fixed small text in the link color, clickable without a ripple.
     */
    val agreementButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "示例账号注销协议,",
            modifier = Modifier.clickableWithoutRipple {},
            style = MaterialTheme.typography.bodySmall.copy(
                color = ColorPalette.link
            )
        )
    }
}
