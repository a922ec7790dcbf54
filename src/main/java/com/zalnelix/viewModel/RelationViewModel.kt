/*
 * Drives a follow or block button. toggleRelation works out the type value to send, can update
 * UserStore's follow flag first, and then posts to the block or follow endpoint on the shared main
 * scope. On success, the relation code returned by the server is written to state along with a
 * display text from BlogVisibilityHelper, and onSuccess receives that code. On failure, onError
 * receives the ApiError.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import app.dto.request.SocialDto
import app.json.adapters.BlockRequestEncoder
import app.json.adapters.BlockResponseDecoder
import app.json.adapters.SocialDtoEncoder as FollowRequestEncoder
import app.json.adapters.FollowResponseDecoder
import app.state.FollowBtnState
import logging.LogTag
import logging.Logger
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RelationViewModel : ViewModel() {

    val state = MutableStateFlow(FollowBtnState())

    // rel 为 -1 时调用拉黑接口，否则调用关注接口
    fun toggleRelation(rel: Int = 0, status: Int = 0, userId: Long, onSuccess: (Int) -> Unit, onError: (ApiError) -> Unit, updateStore: Boolean = true) {
        // type is the value sent. With updateStore, rel 0 sends 1 and rel 1 sends 0. Any other
        // rel, or updateStore set to false, sends 0.
        val type = if (updateStore) {
            when (rel) {
                0 -> {
                    if (status == -1) { // 被拉黑的情况不允许关注
                        return onError(ApiError(-1, "关注失败，已被对方拉黑！"))
                    }
                    // The store flag is set before the request runs, so it already shows the
                    // requested state while the call is in flight.
                    UserStore.setFollowState(true)
                    1
                }

                1 -> {
                    UserStore.setFollowState(false)
                    0
                }

                else -> 0
            }
        } else 0

        // Launches on MainScopeHolder.mainScope rather than on viewModelScope.
        MainScopeHolder.mainScope.launch {
            val result = if (rel == -1) {
                MediaHttp.request(BlockRequestEncoder(JsonUtils), BlockResponseDecoder(JsonUtils), "POST", MediaHttp.host + "/service/social/block", SocialDto(type, userId), emptyMap(), true).await()
            } else {
                MediaHttp.request(FollowRequestEncoder(JsonUtils), FollowResponseDecoder(JsonUtils), "POST", MediaHttp.host + "/service/social/follow", SocialDto(type, userId), emptyMap(), true).await()
            }
            val d = result.unwrap()
            val isError = d is ApiError
            if (!isError) {
                // A successful result is read as a number and taken as the new relation code.
                val newRel = (d as Number).toInt()
                state.update {
                    it.copy(rel = newRel)
                }
                val logMsg = if (rel == -1){ " 取消拉黑成功，用户Id" + userId + ",type:" + type
                } else "成功，用户Id" + userId + ",type:" + type
                Logger.log(LogTag.SingleChat, logMsg)
                // updateFollowBtn writes the code again together with its display text, so the
                // state ends up holding both fields.
                updateFollowBtn(newRel)
                onSuccess(newRel)
            }
            if (isError) {
                onError(d)
            }
        }
    }

    // 使用当前关注状态，设置按钮显示状态。
    fun updateFollowBtn(rel: Int) {
        // describe turns the relation code into the text stored next to it for the button.
        val content = BlogVisibilityHelper.describe(rel)
        state.update {
            it.copy(rel = rel, relContent = content)
        }

        Logger.log(LogTag.Blog, "FollowBtnBorder rel:" + rel + " content:" + content)
    }
}
