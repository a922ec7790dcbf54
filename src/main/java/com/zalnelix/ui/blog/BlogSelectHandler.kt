/*
 * Passes a chosen blog first to BlogViewModel4's updateBlog, then to AlbumBlogViewModel's
 * setCurrentBlog, in that order.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.AlbumBlogViewModel
import com.zalnelix.viewModel.BlogViewModel4

class BlogSelectHandler(
    private val blogVm: BlogViewModel4,
    private val vm: AlbumBlogViewModel,
) : (Blog) -> Unit {
    override fun invoke(blog: Blog) {
        blogVm.updateBlog(blog)
        vm.setCurrentBlog(blog)
    }
}
