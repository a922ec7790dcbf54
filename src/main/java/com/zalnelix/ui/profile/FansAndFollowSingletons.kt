/*
 * Supplies a lazy-list footer item that shows the no-data state through the shared list footer
 * view.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.message.ResultStatus
import com.zalnelix.ui.common.listFootView

/**
 * 粉丝/关注列表无数据时的尾部项
 */
object FansAndFollowSingletons {

    @Composable
    public inline fun LazyItemScope.NoDataItem
        (): Unit {
        // The emptyClick lambda given here has no body.
        listFootView(loadMore = true, resultStatus = ResultStatus.NoData, emptyClick = {

        })
    }

}
