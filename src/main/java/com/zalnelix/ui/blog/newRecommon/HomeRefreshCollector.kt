/*
 * Reacts to a Boolean signal: when it is true and this is the current page, it scrolls to the top,
 * resets paging and the list, and reloads from page 0. After the reload it makes the first blog
 * current only if that blog's type is playable. The home view model's scroll-to-top request is
 * reset on every emission.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyListState
import com.zalnelix.BitApplication
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.flow.FlowCollector
import app.dto.resp.Blog

private class HomeRefreshCollector(
    private val isCurrentPage: Boolean,
    private val listState: LazyListState,
    private val vm: BlogViewModel4,
    private val bitApp: BitApplication,
    private val homeVm: HomeViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onPageVisible(value)
    }

    private suspend fun onPageVisible(isActivePage: Boolean) {
        if (isActivePage && isCurrentPage) {
            listState.scrollToItem(0)
            vm.updatePage(0, 1L)
            vm.resetList {
                clearCurrentBlog(vm)
            }
            vm.setRefreshing(true)
            vm.loadBlogList(0, bitApp) { blogList ->
                pickFirstBlog(vm, blogList)
            }
        }
        // This runs outside the if, so the request is cleared even when no refresh happens.
        homeVm.resetHomeScrollToTop()
    }

    private fun clearCurrentBlog(vm: BlogViewModel4) {
        vm.setCurrentBlog(null)
    }

    private fun pickFirstBlog(
        vm: BlogViewModel4,
        blogList: List<Blog>,
    ) {
        val firstItem = blogList.firstOrNull()
        if (firstItem == null) return

        // For example, a first item of type 5 becomes the current blog, while type 3 clears it.
        val shouldInitialPlay = firstItem.type == 4 ||
                firstItem.type == 5 ||
                firstItem.type == 10 ||
                firstItem.type == 11

        if (shouldInitialPlay) {
            vm.setCurrentBlog(firstItem)
        } else {
            vm.setCurrentBlog(null)
        }
    }
}
