package com.zalnelix.ui.blog.newRecommon

import androidx.compose.runtime.Composable
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.ListFootView
import com.zalnelix.ui.common.NoDataPage
import app.message.ResultStatus

/**
 * The recommend list's last items: Empty when it holds no blog, Footer (the loading row) below a
 * list long enough to load more.
 */
object EmptyStateView {

    @Composable
    fun Empty() {
        NoDataPage(type = EmptyStateType.NO_DATA)
    }

    @Composable
    fun Footer() {
        ListFootView(loaded = true, loadResp = ResultStatus.Default, tryAgain = {})
    }
}
