/*
 * Reports each blog's exposure at most once, and it also updates the view model's current blog on
 * every check.
 */
package com.zalnelix.ui.community

import androidx.compose.foundation.lazy.LazyListState
import app.community.CommunityDetailUiState
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.delay

/** 延迟 500ms 后若当前列表项仍是同一条笔记，才上报曝光。 */
private class ExposureTracker(
    private val blogViewModel: BlogViewModel4,
    private val exposedBlogIds: MutableSet<Long>,
    private val listState: LazyListState,
    private val detail: CommunityDetailUiState,
) {
    /**
     * e.g. blog A becomes current, then the user scrolls to B within 500 ms; A fails the blogId
     * check, is not tracked and stays eligible later. The set is keyed by id while the match uses
     * blogId, and add returning false stops a second report.
     */
    suspend fun checkExposure(blog: Blog?) {
        blogViewModel.setCurrentBlog(blog)
        if (blog == null || exposedBlogIds.contains(blog.id)) return
        delay(500)
        val currentItem = CommunityPages.buildItems(listState, detail.blogs)
        if (currentItem?.blogId == blog.blogId && exposedBlogIds.add(blog.id)) {
            blogViewModel.trackExposure(blog)
        }
    }
}
