/*
 * Supplies two composables for lazy lists: a full-width top spacer whose height comes from a
 * dimension resource, and a no-data footer built from the shared list footer with NoData status.
 * Both extend LazyItemScope, so they can only be called inside a lazy list item block.
 */
package com.zalnelix.ui.blog.atranking

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.zalnelix.DimenRes
import com.zalnelix.ui.common.listFootView
import app.message.ResultStatus

object AtRankingPageItems {
    @Composable
    fun LazyItemScope.AtRankingTopSpacer() {
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(DimenRes.blog_top_height)))
    }

    @Composable
    fun LazyItemScope.AtRankingNoData() {
        listFootView(isThereMoreData = true, resultStatus = ResultStatus.NoData) {}
    }
}
