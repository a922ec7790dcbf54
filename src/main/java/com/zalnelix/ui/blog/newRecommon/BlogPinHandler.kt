/*
 * Adapts BlogViewModel4.onBlogPin into a (Blog) -> Unit callback; invoke goes through openBlog,
 * which hands the blog to the view model.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

internal class BlogPinHandler(
    private val vm: BlogViewModel4
) : Function1<Blog, Unit> {
    fun openBlog(blog: Blog) {
        // 更新VM
        vm.onBlogPin(blog)
    }

    override fun invoke(blog: Blog): Unit {
        openBlog(blog)
    }
}
