/*
 * Holds one shared RowScope lambda for a button body that shows the fixed label "下一步" ("next
 * step") in bodyMedium text, colored with the theme's onPrimary.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object CancelAccountPageSingletons {
    val nextStepButtonLambda: @Composable RowScope.() -> Unit = {
        nextStepButton()
    }

    @Composable
    private fun RowScope.nextStepButton() {
        Text(
            text = "下一步",
            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onPrimary)
        )
    }
}
