/*
 * Asks for the next page when the last visible row of a lazy list comes within three rows of the
 * end. The flags and list it uses are fixed when the collector is built, and emit only runs that
 * check.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.lazy.LazyListItemInfo
import com.zalnelix.repository.im.SystemNotice
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(private val hasMore: Boolean, private val isLoadingMore: Boolean, private val list: List<SystemNotice>, private val onLoadMore: () -> Unit) : FlowCollector<List<LazyListItemInfo>> {
    fun checkLoadMore(visibleItems: List<LazyListItemInfo>) {
        // 如果有更多且不在加载中，且列表足够长，检查是否应该触发加载
        if (hasMore && !isLoadingMore && list.size >= 20) {
            // 添加边界检查并仅在可见项就绪时
            if (visibleItems.isNotEmpty()) {
                val last = visibleItems.last()
                // 最后可见项距离列表末尾不超过3项时触发加载
                val threshold = list.size - 3
                // For example, with 25 notices the threshold is 22, so a last visible index of 22
                // or more calls onLoadMore. A list of fewer than 20 notices never triggers a load.
                if (threshold <= last.index) {
                    onLoadMore()
                }
            }
        }
    }

    override suspend fun emit(value: List<LazyListItemInfo>) {
        checkLoadMore(value)
    }
}
