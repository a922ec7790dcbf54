/*
 * Supplies the lazy list content type for an index, and every item gets the same constant type.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog

private class LazyItemContentTypeLambda(
    private val items: List<Blog>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return contentType(index)
    }

    fun contentType(index: Int): Any {
        val type = items[index]
        return "recommend_blog"
    }
}
