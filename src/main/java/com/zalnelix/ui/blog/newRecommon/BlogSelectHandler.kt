/*
 * Adapts BlogViewModel4.onBlogSelect into a (Blog) -> Unit callback; invoke delegates to
 * selectBlog, which passes the blog straight to the view model.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

internal class BlogSelectHandler(
    private val vm: BlogViewModel4
) : Function1<Blog, Unit> {
    fun selectBlog(newBlog: Blog) {
        // 更新VM
        vm.onBlogSelect(newBlog)
    }

    override fun invoke(blog: Blog): Unit {
        selectBlog(blog)
    }
}
