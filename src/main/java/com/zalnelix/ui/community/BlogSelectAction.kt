/*
 * Wraps BlogViewModel4.selectBlog as a (Blog) -> Unit object, so a row can remember one instance
 * per view model.
 */
package com.zalnelix.ui.community

import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

internal class BlogSelectAction(
    private val blogViewModel: BlogViewModel4,
) : (Blog) -> Unit {
    override fun invoke(blog: Blog) {
        blogViewModel.selectBlog(blog)
    }
}
