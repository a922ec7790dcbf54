/*
 * Adapts BlogViewModel4.onBlogLike into a (Blog) -> Unit callback; invoking it forwards the blog
 * unchanged to the view model.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

internal class BlogLikeHandler(
    private val vm: BlogViewModel4
) : Function1<Blog, Unit> {
    fun likeBlog(it: Blog) {
        // 更新VM
        vm.onBlogLike(it)
    }

    override fun invoke(blog: Blog): Unit {
        likeBlog(blog)
    }
}
