/*
 * Gives every list index the content type "community_blog", after a cast that fails unless the
 * item is a Blog.
 */
package com.zalnelix.ui.community

import app.dto.resp.Blog

private class BlogContentTypeProvider(
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        items[index] as Blog
        return "community_blog"
    }
}
