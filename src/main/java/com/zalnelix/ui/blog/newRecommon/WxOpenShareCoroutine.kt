/*
 * Builds a blog url from the token and passes it with the blog to WeChatSdkManager.shareBlog,
 * using 0 as the third argument. It does not store the blog in ShareStore first.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import app.message.ShareUrls
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import kotlinx.coroutines.CoroutineScope

class WxOpenShareCoroutine(
    private val blog: Blog,
    private val token: String
) {
    fun invokeCoroutine(scope: CoroutineScope) {
        val shareUrl = ShareUrls.buildBlogUrl(token)
        WeChatSdkManager.shareBlog(
            blog,
            shareUrl,
            0
        )
    }
}
