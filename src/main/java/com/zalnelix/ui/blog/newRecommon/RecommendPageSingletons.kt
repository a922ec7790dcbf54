/*
 * Provides two fixed list rows, a 5 dp full-width spacer and a no-data page, both as composable
 * extensions and as stored lambdas.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.NoDataPage

object RecommendPageSingletons {
    @Composable
    fun LazyItemScope.spacerItem() {
        Spacer(modifier = Modifier.fillMaxWidth().height(5.dp))
    }

    @Composable
    fun LazyItemScope.noDataItem() {
        NoDataPage(EmptyStateType.NO_DATA)
    }

    /**
     * Kept as properties so callers pass the same lambda instance each time instead of creating a
     * new one per call.
     */
    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
        spacerItem()
    }

    val noDataItemLambda: @Composable LazyItemScope.() -> Unit = {
        noDataItem()
    }
}
