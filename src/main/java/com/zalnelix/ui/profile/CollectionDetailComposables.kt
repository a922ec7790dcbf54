/*
 * Keeps composable item lambdas as object-level values, so lazy lists and staggered grids get the
 * same instances on every recomposition. Each lambda delegates to a private scoped function: a
 * 20dp spacer for lists or grids, or an empty-state page.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.NoDataPage

/**
 * 收藏详情页用到的可组合 Lambda
 */
object CollectionDetailComposables {
    // 列表空白间距
    val trailingSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        TrailingSpacerItem()
    }
    // 瀑布流空白间距
    val spacerLambda: @Composable LazyStaggeredGridItemScope.() -> Unit = {
        SpacerItem()
    }
    // 没有收藏页面占位
    val noCollectionLambda: @Composable LazyItemScope.() -> Unit = {
        NoCollectionItem()
    }

    /**
     * The grid spacer uses the LazyStaggeredGridItemScope receiver, so it fits only the staggered
     * grid item slot.
     */
    @Composable
    private fun LazyStaggeredGridItemScope.SpacerItem() {
        Spacer(modifier = Modifier.height(20.dp))
    }

    @Composable
    private fun LazyItemScope.NoCollectionItem() {
        // Shows the shared empty-state page configured for the no-collection case.
        NoDataPage(
            type = EmptyStateType.NO_COLLECTION
        )
    }

    /**
     * Same 20dp height as SpacerItem, but scoped for LazyColumn items.
     */
    @Composable
    private fun LazyItemScope.TrailingSpacerItem() {
        Spacer(modifier = Modifier.height(20.dp))
    }

}
