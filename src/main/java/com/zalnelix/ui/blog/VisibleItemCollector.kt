/*
 * On each upstream emission, measures how many pixels of each visible row lie inside the viewport
 * and takes the row with the most. It then sends the blog at that row's index in the follow list
 * downstream, or null when no row is visible or the index is out of range.
 */
package com.zalnelix.ui.blog

import app.state.FollowBlogState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import kotlinx.coroutines.flow.FlowCollector

class VisibleItemCollector(
    private val downstream: FlowCollector<Blog?>,
    private val listState: LazyListState,
    private val state: State<FollowBlogState>,
) : FlowCollector<Pair<Int, Int>> {
    /**
     * The pair itself is ignored; each emission only triggers a fresh read of
     * listState.layoutInfo.
     */
    override suspend fun emit(value: Pair<Int, Int>) {
        val layoutInfo = listState.layoutInfo
        val viewportEndOffset = layoutInfo.viewportEndOffset
        // Emits the item that takes up the most space inside the viewport
        val mostVisibleItem = layoutInfo.visibleItemsInfo
            .map { item ->
                val visibility: Int = if (item.offset < 0) {
                    (item.size + item.offset).coerceAtLeast(0)
                } else {
                    // Example: with viewportEndOffset 1000, a 300-pixel row at offset 900 counts
                    // 100, while one at offset -120 counts 180 in the branch above.
                    minOf(item.size, viewportEndOffset - item.offset).coerceAtLeast(0)
                }
                item to visibility
            }.maxByOrNull { (_, positiveOffset) -> positiveOffset }?.first
        val item = mostVisibleItem?.let { state.value.followList.getOrNull(it.index) }
        downstream.emit(item)
    }
}
