/*
 * Function object that passes each blog it receives on to the view model's updateBlog.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.BlogViewModel4
import app.dto.resp.Blog

class BlogUpdateConsumer(
    private val vm: BlogViewModel4
) : (Blog) -> Unit {
    override fun invoke(value: Blog) {
        handleBlog(value)
    }

    private fun handleBlog(blog: Blog) {
        vm.updateBlog(blog)
    }
}
