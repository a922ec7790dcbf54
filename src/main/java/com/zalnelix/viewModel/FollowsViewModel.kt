/*
 * Keeps the follow screens' data in one MutableStateFlow of FollowsState and fills it from
 * MediaHttp calls and the local follow-publish notice table. Each loader launches in
 * viewModelScope, awaits the request, treats an ApiError value as failure and anything else as the
 * parsed list, then writes lists and a loadResp status. The lists inside the state are mutated in
 * place and update returns the same object, so a separate copy() with a changed field (loadResp or
 * flag) is what gives collectors a new value. Notice rows are read, deleted and inserted on
 * Dispatchers.IO through followPublishNoticeDao.
 */
package com.zalnelix.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.FollowListRequestAdapter
import app.json.adapters.FollowListResponseAdapter
import app.json.adapters.RecommendUserResponseAdapter
import app.json.adapters.SearchFollowRequestAdapter
import app.json.adapters.SearchFollowResponseAdapter
import com.zalnelix.BitApplication
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.singleChat.SingleChatSync
import com.zalnelix.utils.JsonUtils
import app.dto.request.FindPrivateDto
import app.dto.request.FindPublishDto
import app.dto.request.FindFollowPublishDto as FollowPublishItem
import app.dto.request.SearchFollowDto
import app.geo.FollowPublishNoticeEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogTag
import logging.Logger
import app.dto.resp.UserItem
import app.state.FollowsState
import app.message.ResultStatus

class FollowsViewModel : ViewModel() {
    /**
     * Single source of state; list fields are changed in place, so only a copy() with another
     * field changed produces a distinct value.
     */
    private val state = MutableStateFlow(FollowsState())

    /**
     * lastId is sent as the lastTime cursor; 0 means the first page, which replaces the list
     * instead of appending.
     */
    fun fetchFollowList(lastId: Long = 0, pageSize: Int = 20) {
        viewModelScope.launch {
            val result = MediaHttp.request(
                FollowListRequestAdapter(JsonUtils),
                FollowListResponseAdapter(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/service/user/findFollowList",
                FindPrivateDto(
                    pageSize = pageSize, lastTime = lastId
                ),
                emptyMap(),
                true
            ).await().value
            if (result !is ApiError) {
                val followList = result as List<UserItem>
                state.update {
                    // Example: lastId 0 with 20 results leaves exactly those 20; a later call with
                    // a nonzero lastId appends its results after them.
                    if (lastId == 0L) {
                        it.followsList.clear()
                    }
                    it.followsList.addAll(followList)
                    it
                }

                state.update {
                    it.copy(
                        loadResp = if (followList.isNotEmpty()) {
                            ResultStatus.Success
                        } else {
                            ResultStatus.NoData
                        }
                    )
                }
            } else {
                Logger.d(
                    LogTag.Profile, "UserReq findFollowList error code:${result.code},msg:${result.msg}"
                )
                state.update {
                    it.copy(loadResp = ResultStatus.Fail)
                }
            }
        }
    }

    /**
     * Builds the request from stored notice rows rather than a server cursor; lastId only decides
     * whether the list is cleared.
     */
    fun loadFollows(lastId: Long = 0, pageSize: Int = 20) {
        viewModelScope.launch {
            val fpnEntities = withContext(Dispatchers.IO) {
                val dao = SingleChatSync.application.database.followPublishNoticeDao()
                dao.getAllNotices()
            }
            // Ids that are not numeric are dropped, e.g. user_id values "12" and "x" give [12].
            val userIdList = fpnEntities.mapNotNull { it.user_id.toLongOrNull() }
            Log.d("FollowsViewModel", "userIdList: $userIdList")
            val result = MediaHttp.requestJson<FindPublishDto, List<FollowPublishItem>>(
                MediaHttp.host + "/service/user/followNewBlog", "POST", FindPublishDto(userIdList, pageSize.toLong())
            ).await().value
            if (result !is ApiError) {
                val res = result as List<FollowPublishItem>
                // An empty response leaves followWithPublish untouched, even when lastId is 0, so
                // stale entries stay while loadResp becomes NoData.
                if (res.isNotEmpty()) {
                    state.update {
                        if (lastId == 0L) it.followWithPublish.clear()
                        it.followWithPublish.addAll(res)
                        it
                    }
                }
                state.update {
                    it.copy(loadResp = if (res.isEmpty()) ResultStatus.NoData else ResultStatus.Success)
                }
                Log.d("FollowsViewModel", " res的size: ${res.size}, res: $res")
            } else {
                Logger.d(
                    LogTag.Profile, "UserReq findFollowList error code:${result.code},msg:${result.msg}"
                )
                state.update {
                    it.copy(loadResp = ResultStatus.Fail)
                }
            }
        }
    }

    /**
     * Deletes the stored notice first, then clears hasShow on the matching list item; a database
     * failure is logged and the list is still updated.
     */
    fun updateFollowState(userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val dao = SingleChatSync.application.database.followPublishNoticeDao()
                    dao.deleteByUserId(userId)
                } catch (e: Exception) {
                    Logger.d(LogTag.Base, "删除 FollowPublishNotice 失败：${e.message}")
                }
            }
            state.update { followsState ->
                val index = followsState.followWithPublish.indexOfFirst { it.id.toString() == userId }
                if (index >= 0) {
                    val updatedItem = followsState.followWithPublish[index].copy(hasShow = false)
                    // The item is replaced in place and the same state object is returned, so no
                    // flag or status change accompanies this update.
                    followsState.followWithPublish[index] = updatedItem
                }
                followsState
            }
        }
    }

    /**
     * Removes every stored notice; the in-memory followWithPublish list is not touched, and errors
     * are only logged.
     */
    fun clearPublishNotice() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val dao = SingleChatSync.application.database.followPublishNoticeDao()
                    dao.deleteAll()
                } catch (e: Exception) {
                    Logger.d(LogTag.Base, "删除 FollowPublishNotice 失败：${e.message}")
                }
            }
        }
    }


    fun loadRecommendUsers() {
        viewModelScope.launch {
            val response = MediaHttp.request(
                EmptyStringMapper,
                RecommendUserResponseAdapter(JsonUtils),
                "GET",
                MediaHttp.baseUrl + "/service/user/recommendUser",
                null,
                emptyMap(),
                true
            ).await().value

            val value = response

            // On error the method returns without touching recommendUserList or loadResp.
            if (value is ApiError) {
                return@launch
            }

            val userList = value as List<UserItem>


            state.update { state ->
                state.recommendUserList.clear()
                // Replaces the list with at most the first six users.
                state.recommendUserList.addAll(userList.take(6))
                state
            }

        }
    }


    /**
     * page is sent as lastTime; page 0 clears followsList before adding, like fetchFollowList.
     */
    fun searchFollows(keyword: String, page: Long) {
        viewModelScope.launch {
            val result = MediaHttp.request(
                SearchFollowRequestAdapter(JsonUtils),
                SearchFollowResponseAdapter(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/service/search/searchFollow",
                SearchFollowDto(
                    keyword = keyword, lastTime = page
                ),
                emptyMap(),
                true
            ).await().value
            if (result !is ApiError) {
                val followList = result as List<UserItem>
                withContext(Dispatchers.Main) {
                    state.update { curr ->
                        if (page == 0L) curr.followsList.clear()
                        curr.followsList.addAll(followList)
                        // Incrementing flag makes the returned state differ from the old one,
                        // which is how observers see the in-place list change.
                        curr.copy(flag = curr.flag + 1)
                    }
                }
            }
        }
    }


    /**
     * index must be within followsList, otherwise removeAt throws; the second update bumps flag so
     * the removal is seen.
     */
    fun removeItem(index: Int) {
        state.update {
            it.followsList.removeAt(index)
            it
        }
        state.update {
            it.copy(flag = it.flag + 1)
        }
    }

    /**
     * Same rules as removeItem: index must already exist, and flag is bumped afterwards.
     */
    fun replaceItem(index: Int, item: UserItem) {
        state.update {
            it.followsList[index] = item
            it
        }
        state.update {
            it.copy(flag = it.flag + 1)
        }
    }

    /**
     * Writes through the passed application's database, not through SingleChatSync.application as
     * the other notice methods do.
     */
    fun saveFollow(context: BitApplication, entity: FollowPublishNoticeEntity) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                context.database.followPublishNoticeDao().insertNotice(entity)
            }
        }
    }

    /**
     * Returns the mutable flow itself, so callers can read and also change the state.
     */
    fun getState() = state

    /**
     * Sets only isLoadMore; lists and loadResp stay as they are.
     */
    fun setLoading(started: Boolean) {
        state.update {
            it.copy(isLoadMore = started)
        }
    }

    /**
     * Stores the search text in state; searchFollows takes its keyword as a parameter and does not
     * read this field.
     */
    fun setKeyword(key: String) {
        state.update {
            it.copy(keyWords = key)
        }
    }
}
