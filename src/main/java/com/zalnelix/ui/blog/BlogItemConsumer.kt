/*
 * Forwards each blog it is invoked with to the view model's onBlogClicked handler.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.BlogViewModel4
import app.dto.resp.Blog

class BlogItemConsumer(
    private val vm: BlogViewModel4
) : (Blog) -> Unit {
    override fun invoke(value: Blog) {
        onItemClicked(value)
    }

    private fun onItemClicked(blog: Blog) {
        vm.onBlogClicked(blog)
    }
}
