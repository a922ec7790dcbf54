/*
 * Stores the blog in ShareStore, then passes it with a blog url built from the token to
 * WeChatSdkManager.shareBlog, using 1 as the third argument.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import app.message.ShareUrls
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.ui.video.ShareStore
import kotlinx.coroutines.CoroutineScope

class ShareVideoCoroutine(
    private val blog: Blog,
    private val token: String
) {
    fun invokeCoroutine(scope: CoroutineScope) {
        ShareStore.setShareBlog(blog)
        val shareUrl = ShareUrls.buildBlogUrl(token)
        WeChatSdkManager.shareBlog(
            blog,
            shareUrl,
            1
        )
    }
}
