/*
 * Keeps the list of blocked users in a state flow and calls the media HTTP service to load that
 * list and to block a user. loadBlackList replaces or appends the fetched users, and
 * addToBlackList adds one user locally. Both change the users held in the current state and then
 * bump count, so collectors get a new state value. blockUser leaves state alone and reports only
 * through its callback.
 */
package com.zalnelix.viewModel

import app.dto.request.FindPrivateDto
import app.dto.request.SocialDto
import app.dto.resp.UserItem
import app.state.BlackListState
import androidx.lifecycle.ViewModel
import logging.LogTag
import logging.Logger
import com.zalnelix.mainScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BlockListViewModel : ViewModel() {
    val state = MutableStateFlow(BlackListState())

    /**
     * When isInit is true, the held users are cleared before the response is added; when it is
     * false, the response is appended after them.
     */
    fun loadBlackList(isInit: Boolean = true) {
        mainScope.launch {
            val url = "${MediaHttp.host}/service/user/findBlackList"

            val json =
                MediaHttp.requestJson<FindPrivateDto, List<UserItem>>(
                    url,
                    "POST",
                    FindPrivateDto(20),
                )
            val ret = json.await()
            // An ApiError is only logged, so state stays unchanged and the caller gets no signal.
            when (val data = ret.unwrap()) {
                is ApiError -> {
                    Logger.d(
                        LogTag.Profile,
                        "UserReq  findBlackList error code:" + data.code + ",msg:" + data.msg,
                    )
                }

                else ->
                    state.update {
                        // users is changed inside the current state, then copy raises count (for
                        // example from 3 to 4), so the new value is unequal and the flow emits.
                        it.also {
                            // A fresh load replaces the list, otherwise the page is appended
                            if (isInit) {
                                it.users.clear()
                            }
                            it.users.addAll(data as List<UserItem>)
                        }.copy(count = it.count + 1)
                    }

            }
        }
    }

    fun blockUser(userId: String, onComplete: (Boolean, Int) -> Unit) {
        // Runs on Dispatchers.IO, so onComplete is called on a background thread; userId.toLong()
        // throws if the id is not numeric.
        mainScope.launch(Dispatchers.IO) {
            val url = "${MediaHttp.host}/service/social/block"
            val json =
                MediaHttp.requestJson<SocialDto, Int>(url, "POST", SocialDto(0, userId.toLong()))
            val ret = json.await()
            when (val data = ret.unwrap()) {
                is ApiError -> {
                    Logger.d(
                        LogTag.Profile,
                        "SocialReq  follow error code:" + data.code + ",msg:" + data.msg,
                    )
                    // -1 marks failure; on success the second argument is the Int the server
                    // returned.
                    onComplete(false, -1)
                }

            else -> {
                    ImRepository.removeFromBlackList(userId)
                    onComplete(true, data as Int)
                }

            }
        }
    }

    fun addToBlackList(item: UserItem, complete: () -> Unit) {
        state.update {
            it.also {
                it.addUser(item)
            }
        }
        // count is raised in a separate update after addUser so that collectors see a changed
        // state; complete then runs synchronously.
        state.update { it.copy(count = state.value.count + 1) }
        complete.invoke()
    }
}
