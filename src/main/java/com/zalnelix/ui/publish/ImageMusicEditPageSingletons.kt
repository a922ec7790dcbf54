/*
 * Keeps a single composable lambda for a RowScope slot that shows the localized next-step label in
 * the theme's onPrimary color. getNextStepLambda returns this same instance on every call.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zalnelix.StringResourceIds
import androidx.compose.ui.res.stringResource

internal object ImageMusicEditPageSingletons {

    private val nextStepLambda: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(StringResourceIds.next_step),
                color = MaterialTheme.colorScheme.onPrimary
            )
        }

    fun getNextStepLambda() = nextStepLambda
}
