/*
 * Shares the blog held in the at state with a list of chat users, then reports the share to the
 * server. The chat step goes through sendMessageToTargets, whose callback may also send a text
 * message. The report is a POST to the addShares endpoint, awaited before the timeline view model
 * is updated.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State
import app.dto.request.ShareBlogDto
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import com.zalnelix.utils.JsonUtils
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.viewModel.InChatViewModel
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope

class ShareToChatCoroutine(
    private val inChatVm: InChatViewModel,
    private val userArr: List<Long>,
    private val atState: State<*>,
    private val msgContent: String,
    private val timeLineVm: TimelineViewModel
) : suspend (CoroutineScope) -> Unit {

    suspend fun runShareToChat(scope: CoroutineScope) {
        val item = getListState(atState).blog
        val bid = item.id
        val status = item.status
        // When status equals 1, the video field is sent in place of the cover; any other status
        // sends cover.
        val cover = if (item.status == 1) {
            item.video
        } else {
            item.cover
        }
        inChatVm.sendMessageToTargets(userArr, bid, status, cover, true) { msg ->
            sendShareMessage(msgContent, inChatVm, userArr, msg)
        }
        // Report the share count to the server
        val shareRes = MediaHttp.request(
            ShareBlogDtoEncoder(JsonUtils),
            JsonResponseDecoder(JsonUtils),
            "POST",
            MediaHttp.getHost() + "/service/blogOps/addShares",
            ShareBlogDto(item.id, userArr.size),
            emptyMap(),
            true
        ).await()
        // The reported share count is userArr.size, so three recipients give 3; on success the
        // blog is read from atState again after the await rather than reusing item.
        if (shareRes.value !is ApiError) {
            timeLineVm.incrementComments(getListState(atState).blog)
        }
    }

    private fun sendShareMessage(
        msg: String,
        chatViewModel: InChatViewModel,
        userArr: List<Long>,
        m: ChatMessageItem
    ) {
        // The text follow-up goes out only when the message content is non-empty.
        if (msg.isNotEmpty()) {
            chatViewModel.sendTextToUsers(userArr, 1, msg, { onMessageSent(it) }, { onUserSent(it) })
        }
    }

    private fun onMessageSent(msg: String) {
    }

    private fun onUserSent(m: ChatMessageItem) {
    }

    override suspend fun invoke(scope: CoroutineScope) {
        runShareToChat(scope)
    }
}
