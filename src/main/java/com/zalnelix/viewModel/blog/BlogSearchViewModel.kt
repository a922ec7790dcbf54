/*
 * Backs a user picker for blog comments that lists either mutual friends or followed users, and
 * switches to a name search when a keyword is given. Callers set the list kind with setType and
 * then call loadPage, which routes the request to one of three loaders. Each loader launches a
 * coroutine, awaits a network call for 20 items and writes the results into the shared state flow.
 * A requested page of zero replaces the list and any other page appends to it, and each loader
 * then moves pageNo forward in its own way.
 */
package com.zalnelix.viewModel.blog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.SearchFansApi
import api.UserService
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.request.FindFriendListDto
import app.dto.request.SearchCommonDto
import app.dto.request.SearchFollowDto
import app.dto.resp.UserItem
import app.blog.state.CommentAtUserState
import app.blog.state.PageType

class BlogSearchViewModel : ViewModel() {

    /**
     * Holds the list kind, the next page value and the accumulated userList; the loaders change
     * userList in place inside update, then copy in a new pageNo.
     */
    val state = MutableStateFlow(CommentAtUserState())

    private val _keyword = MutableStateFlow("")
    val keyword = _keyword.asStateFlow()

    fun loadPage(keyword: String, page: Long) {
        // The list kind decides the source only when the keyword is empty; any non-empty keyword
        // goes to the same user search for both kinds.
        when (state.value.pageType) {
            PageType.Friend -> {
                if (keyword.isEmpty()) {
                    loadFriendPage(page.toInt())
                } else {
                    searchUsers(keyword, page)
                }
            }

            PageType.Follow -> {
                if (keyword.isEmpty()) {
                    loadFollowPage(page)
                } else {
                    searchUsers(keyword, page)
                }
            }
        }
    }

    /**
     * 查看互相好友
     */
    fun loadFriendPage(pageNo: Int) {
        // The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val respResult = UserService.findFriendList(
                FindFriendListDto(
                    size = 20, page = pageNo
                )
            ).await()
            // An ApiError is only logged and leaves the state unchanged; any other unwrapped value
            // is used as the user list.
            when (val apiResult = ApiResult.unwrap(respResult.body())) {
                is ApiError -> {
                    Logger.d(
                        LogTag.Comment, "获取好友列表失败，接口返回：code(${apiResult.code}),msg:${apiResult.msg}"
                    )
                }

                else -> {
                    val users = apiResult as List<UserItem>
                    state.update {
                        it.apply {
                            // Page zero starts a fresh list; later pages add to what is already
                            // shown.
                            if (pageNo == 0) {
                                userList.clear()
                            }
                            userList.addAll(users)
                        }
                    }
                    // pageNo moves forward only when this page returned users, so after an empty
                    // page the next request stays on the same page.
                    if (users.isNotEmpty()) {
                        state.update { it.copy(pageNo = it.pageNo + 1L) }
                    }
                }
            }
        }
    }

    /**
     * 查看当前用户关注的user
     *
     */
    fun loadFollowPage(pageNo: Long) {
        viewModelScope.launch {
            val searchFansApi = SearchFollowDto(
                "", 20, pageNo
            )
            val respResult = SearchFansApi.searchFollow(searchFansApi).await()
            val apiResult = respResult.body()
            when (apiResult) {
                is ApiError -> {
                    Logger.d(
                        LogTag.Comment, "获取@好友列表失败，接口返回：code(${apiResult.code}),msg:${apiResult.msg}"
                    )
                }

                else -> {
                    val users = apiResult as List<UserItem>
                    // Here the next pageNo is the id of the last user in the whole list, not a
                    // page count: if the list ends with a user whose id is 512, the stored value
                    // becomes 512, and an empty list gives 0.
                    state.update {
                        it.apply {
                            if (pageNo == 0L) {
                                userList.clear()
                            }
                            userList.addAll(users)
                        }
                            .copy(
                                pageNo = it.userList.lastOrNull()?.id ?: 0L
                            )
                    }
                }
            }
        }
    }

    fun searchUsers(keyword: String, page: Long) {
        viewModelScope.launch {
            val respResult = SearchFansApi.searchUser(
                SearchCommonDto(
                    size = 20, page = page.toInt(), name = keyword
                )
            ).await()
            when(val apiResult = ApiResult.unwrap(respResult.body())) {
                is ApiError -> {
                    Logger.d(
                        LogTag.Comment, "搜索用户失败，接口返回：code(${apiResult.code}),msg:${apiResult.msg}"
                    )

                }
                else -> {
                    val users = apiResult as List<UserItem>
                    // With page 2 and 20 users returned, pageNo becomes 3; with no users it stays
                    // at 2.
                    state.update {
                        it.apply {
                            if (page == 0L) {
                                userList.clear()
                            }
                            userList.addAll(users)
                        }
                            .copy(
                                pageNo = if (users.isNotEmpty()) {
                                    page + 1L
                                } else {
                                    page
                                }
                            )
                    }
                }
            }
        }
    }

    /**
     * Only stores the value: the loaders take their page as an argument, so this affects loading
     * only when a caller passes state.pageNo back in.
     */
    fun setPage(page: Long) {
        state.update {
            it.copy(pageNo = page)
        }
    }

    /**
     * Only pageType changes; copy carries over the current userList and pageNo.
     */
    fun setType(type: PageType) {
        state.update {
            it.copy(pageType = type)
        }
    }

    /**
     * loadPage does not read this flow, so callers must pass the keyword to it themselves.
     */
    fun setKeyword(key: String) {
        _keyword.value = key
    }

}
