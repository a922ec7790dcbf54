package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.BitApplication
import com.zalnelix.viewModel.BlogViewModel4

class BlogHistoryRecorder(
    private val vm: BlogViewModel4,
    private val historyBlogIds: MutableSet<Long>,
    private val bitApp: BitApplication
) {
    suspend fun collectBlog(blog: Blog?) {
        vm.setMostVisibleMediaItem(blog)
        // Each id passes insertBlogRecordIfAbsent once until the set is cleared, while
        // setMostVisibleMediaItem still receives null blogs.
        if (blog != null &&!historyBlogIds.contains(blog.id)) {
            historyBlogIds.add(blog.id)
            vm.insertBlogRecordIfAbsent(blog.id, 1, bitApp)
        }
    }
}
