/*
 * A suspend block that shares the selected blog, with a link built from the token, to a WeChat
 * chat.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import kotlinx.coroutines.CoroutineScope
import app.message.ShareUrls

class ShareToWxFriends(
    val token:String,
    val shareBlog: MutableState<Blog?>,

    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
     // scene 0: share to a chat
     val scene= 0
        // A null shareBlog returns early, so nothing is shared.
        WeChatSdkManager.shareBlog(shareBlog.value ?: return,ShareUrls.buildBlogUrl(token),scene)
    }
}
