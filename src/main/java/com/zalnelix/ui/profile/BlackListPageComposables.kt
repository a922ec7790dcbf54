/*
 * Supplies the label text for a confirm action and a cancel action as RowScope lambdas, the
 * content type Material3 buttons take. Both use medium-weight bodySmall text from string
 * resources.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnelix.StringResourceIds

internal object BlackListPageComposables{

    /**
     * Confirm sets the onSurface colour explicitly. The zero padding adds no space around the
     * label.
     */
    val confirmButton:@Composable RowScope.() -> Unit={
        Text(
            text = stringResource(StringResourceIds.confirm),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
            ),
        )
    }
    /**
     * No colour is set here, so Text falls back to the surrounding content colour.
     */
    val cancelButton:@Composable RowScope.() -> Unit={
        Text(
            text = stringResource(StringResourceIds.setting_blacklist_remove_cancel),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            style = MaterialTheme.typography.bodySmall.copy(
                fontWeight = FontWeight.Medium,
            ),
        )
    }

}
