/*
 * Collects a Boolean flow. False only ends the home refresh. True scrolls the list to the top,
 * resets paging, reloads follows and blogs, then ends the refresh. Both loads take callbacks that
 * update the current blog.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlin.collections.firstOrNull

/**
 * 布尔信号收集器
 * 职责：为 true 时滚动到顶部并重新加载博客列表
 */
class FollowStateCollector(
    private val listState: LazyListState,
    private val vm: BlogViewModel4,
    private val homeVm: HomeViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleFollowChange(value)
    }

    private suspend fun handleFollowChange(isFollow: Boolean) {
        if (!isFollow) {
            homeVm.finishRefresh()
            return
        }
        
        listState.scrollToItem(0, 0)
        // Resets the view model with these two arguments before the new loads are started.
        vm.refresh(0, 3L)
        vm.loadFollows {
            vm.setCurrentBlog(null)
        }
        // For example, a first blog of type 4 or 5 becomes current, type 3 clears it, and an empty
        // list leaves the current blog unchanged.
        vm.loadBlogs(0) { blogList ->
            val firstBlog = blogList.firstOrNull()
            if (firstBlog != null) {
                // 首条博客类型为 4 或 5 时设为当前博客，否则清空
                if (firstBlog.type == 4 || firstBlog.type == 5) {
                    vm.setCurrentBlog(firstBlog)
                } else {
                    vm.setCurrentBlog(null)
                }
            }
        }
        homeVm.finishRefresh()
    }
}
