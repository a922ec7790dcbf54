/*
 * Offers a no-data list item that calls the shared footer with the same arguments as
 * AtRankingNoData.
 */
package com.zalnelix.ui.blog.atranking

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zalnelix.ui.common.listFootView
import app.message.ResultStatus

object PublishBackEntry {
    @Composable
    fun LazyItemScope.NoDataItem() {
        listFootView(isThereMoreData = true, resultStatus = ResultStatus.NoData) {
        }
    }
}
