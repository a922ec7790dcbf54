/*
 * Forwards an updated blog to AlbumBlogViewModel's refreshBlogInList and adds no logic of its own.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.AlbumBlogViewModel

class BlogUpdateHandler(
    private val vm: AlbumBlogViewModel,
) : (Blog) -> Unit {
    override fun invoke(newBlog: Blog) {
        vm.refreshBlogInList(newBlog)
    }
}
