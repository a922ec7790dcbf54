/*
 * Shares the current blog to the chosen users as single chats, records the share count on the
 * server, and closes the share sheet with a toast. The current blog is read from atState on each
 * access. The chat share's completion callback sends the optional text message. The addShares POST
 * is awaited, and only a non-ApiError result updates the blog view model.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.sendGroupMessage
import app.state.AtState
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ChatViewModel2
import app.dto.request.ShareBlogDto
import app.json.adapters.JsonResponseDecoder
import kotlinx.coroutines.CoroutineScope

class ShareToFriendJob(
    private val inChatVm: ChatViewModel2,
    private val userArr: List<Long>,
    private val showShareToFriendBottomSheet: MutableState<Boolean>,
    private val atState: State<AtState>,
    private val msgContent: String,
    private val blogVm: BlogViewModel4
) {
    suspend fun runScoped(scope: CoroutineScope) {
        inChatVm.shareToUsers(
            toIdArr = userArr,
            contentId = atState.value.currentBlog.id,
            contentType = atState.value.currentBlog.type,
            cover = if (atState.value.currentBlog.type == 1) atState.value.currentBlog.cover else atState.value.currentBlog.resource.video,
            isSingleChat = true,
            completeFn = { sendShareMessage(msgContent, inChatVm, userArr, it) }
        )

        // The share count sent is the number of target ids, so an id listed twice in userArr is
        // counted twice.
        val requestBody = ShareBlogDto(atState.value.currentBlog.id, userArr.size)
        val http = MediaHttp
        val url = http.host + "/service/blogOps/addShares"
        val addSharesResp = http.request(
            JsonUtils::toJson,
            JsonResponseDecoder(JsonUtils),
            "POST",
            url,
            requestBody,
            emptyMap(),
            true,
        ).await()

        // Only a successful result updates the blog
        if (addSharesResp.value !is ApiError) {
            blogVm.onBlogShared(atState.value.currentBlog)
        }

        // The sheet closes and the success toast shows whether or not addShares returned an
        // ApiError.
        showShareToFriendBottomSheet.value = false
        sendGroupMessage(ToastMessage("分享成功"))
    }

    private fun sendShareMessage(msgContent: String, inChatVm: ChatViewModel2, userArr: List<Long>, item: ChatMessageItem) {
        // An empty message sends nothing; otherwise the same text goes to every user in userArr
        // with kind 1 and no-op callbacks.
        if (msgContent.isNotEmpty()) {
            inChatVm.sendTextToUsers(
                toIds = userArr,
                kind = 1,
                content = msgContent,
                showToast = {},
                completeFn = {},
            )
        }
    }
}
