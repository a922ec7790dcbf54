/*
 * Sends a blog into chat for a list of recipients, then records the share on the server. The blog
 * message goes first, and its completion callback sends the optional text. A POST then reports the
 * recipient count. Only a response that is not an ApiError bumps the timeline counter for the
 * shared payload.
 */
package com.zalnelix.ui.profile

import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import androidx.compose.runtime.State
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import app.dto.request.ShareBlogDto

class ShareBlogRequest(private val inChatVm:ChatViewModel2,private val userArr: List<Long>,private val atState:State<AtState>,private val msgContent:String,private val timeLineVm: TimelineViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
     // The payload's nickname becomes the label when its type is 1, and its name for any other
     // type; for example, type 2 sends the name.
     inChatVm.sendMessageToTargets(
        userArr,
                     atState.value.payload.userId, atState.value.payload.type,
                     if (atState.value.payload.type.toInt() == 1) atState.value.payload.nickname else atState.value.payload.name,
                     true,
                 ) { _ ->
        // the optional text is sent after the blog message
        if(msgContent.length>0) inChatVm.sendTextToUsers(userArr, 1, msgContent, ::onAtSent, ::onAtResult)
    }
    val url = MediaHttp.baseUrl() + "/service/blogOps/addShares"
    // The body pairs the payload's userId with the recipient count, so three recipients report 3;
    // await suspends until the response arrives.
    val result = MediaHttp.request(
                     ShareBlogDtoEncoder(JsonUtils),
                     JsonResponseDecoder(JsonUtils),
                     "POST",
                     url,
                     ShareBlogDto(
                        atState.value.payload.userId,
                                 userArr.size
                             ),
                     emptyMap(),
                     true
                 ).await()
    if (result.value !is ApiError) {
                              timeLineVm.incrementComments(atState.value.payload)
    }
     }

    /**
     * These empty handlers are passed to sendTextToUsers, so its callbacks have no effect.
     */
    fun onAtSent(message: String) {
    }

    fun onAtResult(message: ChatMessageItem) {
    }

}
