/*
 * Gives every entry the content type "followed_blog", but the cast to Blog throws for any other
 * item.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog

/**
 * 关注项内容类型函数
 * 职责：为LazyColumn提供内容类型
 */
class FollowedContentTypeFunction(
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return when (items[index] as Blog) {
            else -> "followed_blog"
        }
    }
}
