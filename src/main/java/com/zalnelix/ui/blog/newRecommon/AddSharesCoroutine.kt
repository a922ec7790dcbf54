/*
 * Shares the current blog with a list of chat users, then records the share count on the server.
 * The chat share's callback may send a follow-up text to the same users. After that, a POST to
 * addShares is awaited, and the blog is refreshed through the blog view model unless the result is
 * an ApiError. Because it suspends on that request, invokeCoroutine must run inside a coroutine.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.request.ShareBlogDto
import app.json.adapters.ShareBlogDtoEncoder
import app.json.adapters.JsonResponseDecoder
import app.state.AtState
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ChatViewModel2
import kotlinx.coroutines.CoroutineScope

class AddSharesCoroutine(
    private val inChatVm: ChatViewModel2,
    private val userArr: List<Long>,
    private val atState: AtState,
    private val msgContent: String,
    private val vm: BlogViewModel4
) {
    suspend fun invokeCoroutine(scope: CoroutineScope) {
        // A shareType of 1 sends the blog's videoUrl, and any other value sends its coverUrl.
        inChatVm.shareToUsers(
            userArr,
            atState.currentBlog.id,
            atState.currentBlog.shareType.toInt(),
            if (atState.currentBlog.shareType == 1.toByte()) atState.currentBlog.videoUrl else atState.currentBlog.coverUrl,
            true
        ) { sendShareMessage(msgContent, inChatVm, userArr, it) }
        // The count is the number of recipients, so sharing with three users reports 3.
        val shareRequest = ShareBlogDto(atState.currentBlog.id, userArr.size)
        val result = MediaHttp.request(
            ShareBlogDtoEncoder(JsonUtils),
            JsonResponseDecoder(JsonUtils),
            "POST",
            MediaHttp.baseUrl + "/service/blogOps/addShares",
            shareRequest,
            emptyMap(),
            true
        ).await()
        when (result.value) {
            is ApiError -> {}
            else -> {
                vm.refreshBlog(atState.currentBlog)
            }
        }
    }

    private fun sendShareMessage(msgContent: String, inChatVm: ChatViewModel2, userArr: List<Long>, item: ChatMessageItem) {
        // An empty message skips the text send, so recipients get only the share itself.
        if (msgContent.isNotEmpty()) {
            inChatVm.sendTextToUsers(userArr, 1, msgContent, { onMessageSent(it) }, { onMessageFailed(it) })
        }
    }

    private fun onMessageSent(seqId: String) {}

    private fun onMessageFailed(message: ChatMessageItem) {}

}
