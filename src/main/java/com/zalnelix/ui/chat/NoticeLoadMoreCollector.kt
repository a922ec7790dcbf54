/*
 * Checks each emitted list of visible lazy-list items and calls loadMore when the last visible
 * index is within three items of the notice list's end. hasMore, isLoadingMore and the list are
 * captured at construction, so every check uses those snapshot values.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.lazy.LazyListItemInfo
import app.dto.resp.NoticeDto
import kotlinx.coroutines.flow.FlowCollector

class NoticeLoadMoreCollector(
    private val hasMore: Boolean,
    private val isLoadingMore: Boolean,
    private val list: List<NoticeDto>,
    private val loadMore: () -> Unit,
): FlowCollector<List<LazyListItemInfo>> {

    // 加载更多
    override suspend fun emit(value: List<LazyListItemInfo>) {
        checkAndLoadMore(value)
    }

    /**
     * 检查是否需要加载更多，并在满足条件时触发加载
     */
    private suspend fun checkAndLoadMore(listState: List<LazyListItemInfo>) {
        // 条件1：必须有更多数据可加载
        // 条件2：当前不在加载中（避免重复触发）
        // 条件3：列表不为空（防止首次加载时误触发）
        // 条件4：最后一个可见项已经接近列表末尾（距离末尾少于等于N个item）
        if (!hasMore || isLoadingMore || listState.isEmpty()) {
            return
        }
        val lastVisibleIndex = listState.last().index
        val totalItemsCount = list.size
        // 定义预加载触发阈值：当剩余未看到的条目少于这个数时触发
        val prefetchThreshold = 3
        // With 20 notices the threshold index is 17, so loadMore runs once the last visible index
        // is 17 or higher.
        val thresholdIndex = totalItemsCount - prefetchThreshold
        if (thresholdIndex <= lastVisibleIndex) {
            loadMore.invoke()
        }
    }
}
