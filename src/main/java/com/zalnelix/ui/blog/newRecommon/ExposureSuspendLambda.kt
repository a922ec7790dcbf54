/*
 * Sets the view model's current blog and, after a half-second delay, reports an exposure at most
 * once per blog id if that blog is still the most visible list item.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.state.BlogListState
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.delay
import app.dto.resp.Blog

private class ExposureSuspendLambda(
    private val vm: BlogViewModel4,
    private val exposedBlogIds: MutableSet<Long>,
    private val listState: LazyListState,
    private val blogListState: State<BlogListState>,
) {
    suspend fun invokeWithBlog(blog: Blog?) {
        vm.setCurrentBlog(blog)
        // Null or already reported blogs stop here, but only after the current blog has been set.
        if (blog == null || exposedBlogIds.contains(blog.id)) {
            return
        }
        // Report the exposure only if the blog is still the current item after the delay.
        delay(500L)
        val currentListItem = findMostVisibleItem(
            listState,
            blogListState.value.blogList,
            blogListState.value.followLatestVideoList.isEmpty().not(),
        )
        // The add runs only when the keys match, and its false result for a duplicate id blocks a
        // second report.
        if (currentListItem?.uniqueKey == blog.uniqueKey &&
            exposedBlogIds.add(blog.id)
        ) {
            vm.reportExposure(blog.blogId)
        }
    }
}
