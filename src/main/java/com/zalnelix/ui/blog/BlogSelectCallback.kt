/*
 * Single-argument callback that forwards each blog it receives to the view model's selectBlog.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

class BlogSelectCallback(
    private val vm: BlogViewModel4,
) : (Blog) -> Unit {
    override fun invoke(blog: Blog) = openBlog(blog)

    private fun openBlog(blog: Blog) {
        vm.selectBlog(blog)
    }
}
