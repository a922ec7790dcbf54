/*
 * Supplies one shared lazy-list item that shows the footer in its no-data state.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.message.ResultStatus
import com.zalnelix.ui.common.listFootView

object AtUserPageSingletons {
    val emptyItem: @Composable LazyItemScope.() -> Unit = {
        val lambda = remember {
            {}
        }
        listFootView(isFooter = true, resultStatus = ResultStatus.NoData, onRetryClicked = lambda)
    }
}
