/*
 * Opens a preview for a quoted message once it has been looked up. Kind 2 shows the in-screen
 * image preview, kind 3 navigates to the video preview, and a missing message or a blank URL posts
 * a toast instead.
 */
package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions

internal class QuoteResolveHandler(
    private val selectImageUrl: MutableState<String>,
    private val showImagePreView: MutableState<Boolean>,
    private val navHostController: AppRouteActions,
) : (ChatMessageItem?) -> Unit {
    override fun invoke(value: ChatMessageItem?) {
        resolveQuote(value)
    }

    fun resolveQuote(msg: ChatMessageItem?) {
        if (msg == null) {
            sendGroupMessage(ToastOps("引用的消息不存在"))
            return
        }
        // Any other kind does nothing.
        when (msg.kind) {
            2 -> {
                // Takes the first non-blank of content3, content2 and content; for example,
                // content3 "", content2 " " and content "b.png" give "b.png".
                val url = msg.content3.ifBlank { msg.content2 }.ifBlank { msg.content }
                if (url.isBlank()){
                    sendGroupMessage(ToastOps("引用的图片暂时无法预览"))
                } else {
                    selectImageUrl.value = url
                    showImagePreView.value = true
                }
            }
            3 -> {
                // The video path uses only content2, with no fallback.
                val url = msg.content2
                if (url.isBlank()){
                    sendGroupMessage(ToastOps("引用的视频暂时无法预览"))
                } else {
                    AppRouteActions(navHostController).navigateToVideoPreview(Uri.parse(url))
                }
            }
        }
    }
}
