/*
 * A suspend block that shares the selected blog, with a link built from the token, to the WeChat
 * timeline.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import kotlinx.coroutines.CoroutineScope
import app.message.ShareUrls

 class ShareToWxTimeline(
    val token:String,
     val  shareBlog:MutableState<Blog?>,

    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
      // scene 1: share to the timeline
      val scene= 1
        // If shareBlog holds null, the block returns early and nothing is shared.
        WeChatSdkManager.shareBlog(shareBlog.value ?: return,ShareUrls.buildBlogUrl(token),scene)
    }
}
