/*
 * Callback that passes each blog it receives to the view model's addBlog, returning nothing.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

class NewBlogCallback(
    private val vm: BlogViewModel4,
) : (Blog) -> Unit {
    override fun invoke(blog: Blog) = submitBlog(blog)

    private fun submitBlog(newBlog: Blog) {
        vm.addBlog(newBlog)
    }
}
