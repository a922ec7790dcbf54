/*
 * Prebuilt composable lambdas for the browse history list. historyItemLambda draws a full-width,
 * 16dp-padded box with a centered 22dp progress spinner. noHistoryItemLambda shows the NO_HISTORY
 * empty state. Because each lambda is held in a val of a singleton object, callers pass the same
 * instance every time instead of building a new lambda on each recomposition.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.NoDataPage

object BrowsHistoryPageSingletons {
    /**
     * Despite its name, this renders only the loading spinner, not a history entry.
     */
    val historyItemLambda: @Composable LazyItemScope.() -> Unit = {
        historyItem()
    }

    val noHistoryItemLambda: @Composable LazyItemScope.() -> Unit = {
        noHistoryItem()
    }

    @Composable
    private fun LazyItemScope.noHistoryItem() {
        NoDataPage(EmptyStateType.NO_HISTORY)
    }

    @Composable
    private fun LazyItemScope.historyItem() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp)
            )
        }
    }
}
