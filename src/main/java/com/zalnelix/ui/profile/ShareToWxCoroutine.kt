/*
 * Shares the blog in shareBlog to WeChat with a URL built from the token; the suspend invoke just
 * calls a non-suspending function.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import app.message.ShareUrls
import kotlinx.coroutines.CoroutineScope

class ShareToWxCoroutine(
    private val token: String,
    private val shareBlog: MutableState<Blog?>
) : suspend (CoroutineScope) -> Unit {

    fun runShareToWx(scope: CoroutineScope) {
        // If shareBlog holds null, the function returns before any URL is built or share made.
        WeChatSdkManager.shareBlog(
            shareBlog.value ?: return,
            ShareUrls.buildBlogUrl(token),
            0
        )
    }

    override suspend fun invoke(scope: CoroutineScope) {
        runShareToWx(scope)
    }
}
