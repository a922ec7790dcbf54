/*
 * Function object that hands each new blog it receives to the view model's addNewBlog.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.BlogViewModel4
import app.dto.resp.Blog

class NewBlogConsumer(
    private val vm: BlogViewModel4
) : (Blog) -> Unit {
    override fun invoke(value: Blog) {
        onNewBlog(value)
    }

    private fun onNewBlog(newBlog: Blog) {
        vm.addNewBlog(newBlog)
    }
}
