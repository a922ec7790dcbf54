/*
 * Holds two composable lambdas for a dialog's slots: a header with a centered "审核中" title and a
 * trailing "刷新" label, and a full-width "我知道了" button label. Because they are object properties,
 * each lambda is created once and the same instance is reused wherever it is passed.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal object UnderReviewSingletons {
    val titleLambda: @Composable () -> Unit =
        @Composable
        {
            drawUnderReviewContent()
        }

    /**
     * The RowScope receiver is required because drawConfirmButton is a RowScope extension.
     */
    val buttonLambda: @Composable RowScope.() -> Unit =
        @Composable
        {
            drawConfirmButton()
        }

    @Composable
    private fun RowScope.drawConfirmButton() {
        Text(
            "我知道了",
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            textAlign = TextAlign.Center,
        )
    }

    @Composable
    private fun drawUnderReviewContent() {
        // statusBarsPadding keeps the header below the status bar; the Box lets both texts
        // overlap, each aligned on its own.
        Box(modifier = Modifier.fillMaxWidth().statusBarsPadding()) {
            Text(
                "审核中",
                modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
            )
            // This label is drawn after the title, so it sits on top where they overlap, inset 16
            // dp from the end edge.
            Text(
                "刷新",
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp),
            )
        }
    }
}
