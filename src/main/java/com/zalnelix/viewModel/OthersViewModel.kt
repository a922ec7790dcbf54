/*
 * Holds the profile-screen state for another user in one state flow and fetches that user's info
 * over HTTP. loadUserInfo decides whether to keep or reset the per-user fields before calling
 * getUserInfo. getUserInfo writes its result into the current state's userInfo holder. The
 * remaining setters, reset and the follow counters each replace the state through update with a
 * modified copy.
 */
package com.zalnelix.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.request.UserInfoDto
import app.dto.resp.UserInfo
import app.state.OthersState

class OthersViewModel : ViewModel() {

    /**
     * Single source of truth; outside code reads it only through observeOthers, and every write
     * goes through update with a copy.
     */
    private val _othersState = MutableStateFlow(OthersState())

    fun loadUserInfo(userId: Long, success: (UserInfo) -> Unit = {}) {
        // Same user again: paging, tab bar and loaded info are kept and only refreshed; a
        // different id first clears them so the old user's data is not shown.
        if (_othersState.value.userId == userId) {
            getUserInfo(success)

        } else {
            _othersState.update {
                it.copy(
                    userId = userId,
                    userInfo = mutableStateOf(UserInfo()),
                    isLoading = false,
                    isError = false,
                    isTabBarTop = false,
                    currentPage = 0,
                    positionTopBar = 0,
                )
            }
            getUserInfo(success)
        }
    }

    fun getUserInfo(success: (UserInfo) -> Unit = {}) {
        // The id is captured before the request so that a late response can be compared with the
        // id selected by then.
        val userId = observeOthers().value.userId

        Logger.d(LogTag.Blog, "OthersViewModel getUserInfo")

        MainScopeHolder.mainScope.launch {
            MediaHttp.requestJson<UserInfoDto, UserInfo>(
                url = MediaHttp.host + "/service/user/userInfo",
                "POST",
                body = UserInfoDto(userId),
                emptyMap(),
                true,
            ).await().onSuccess {
                // Drop the response if another user has been selected meanwhile
                if (_othersState.value.userId != userId) return@onSuccess

                // Sets the value inside the existing MutableState rather than copying the state,
                // so Compose readers of userInfo recompose while the flow itself emits nothing
                // new.
                _othersState.value.userInfo.value = it
                success.invoke(it)

            }.apply {
                // Runs whether or not the request succeeded, but logs only when the result carries
                // an ApiError.
                if (data is ApiError) Logger.d(
                    LogTag.Profile,
                    " UserReq  userInfo error code:${(data as ApiError).code},msg:${(data as ApiError).message}"
                )
            }
        }
    }

    /**
     * A count is appended only when it is positive, e.g. picNum 3, xqNum 0, isDynamic false gives
     * ["作品3", "相册"].
     */
    fun tabTitles(picNum: Int, xqNum: Int, isDynamic: Boolean): List<String> {
        val titles = when (isDynamic) {
            true -> listOf(
                "作品" + "${if (picNum > 0) picNum else ""}",
                "话题活动" + "${if (xqNum > 0) xqNum else ""}",
            )

            false -> listOf(
                "作品" + "${if (picNum > 0) picNum else ""}",
                "相册" + "${if (xqNum > 0) xqNum else ""}",
            )
        }
        return titles
    }

    fun observeOthers(): StateFlow<OthersState> = _othersState.asStateFlow()

    fun setPageIndex(pageIndex: Int) {
        _othersState.update {
            it.copy(
                positionTopBar = pageIndex
            )
        }
    }

    /**
     * Sets userId to -1 so the next loadUserInfo for any real id takes the reset branch; isLoading
     * is left as it is.
     */
    fun reset() {
        _othersState.update {
            it.copy(
                userId = -1,

                userInfo = mutableStateOf(UserInfo()),
                isError = false,
                isTabBarTop = false,

                currentPage = 0,
                positionTopBar = 0,
            )
        }
    }

    fun setLoading(loading: Boolean) {
        _othersState.update {
            it.copy(isLoading = loading)
        }
    }

    fun setError(error: Boolean) {
        _othersState.update {
            it.copy(isError = error)
        }
    }

    fun setCurrentPage(currentPage: Int) {
        _othersState.update {
            it.copy(currentPage = currentPage)
        }
        Logger.info(LogTag.Profile, "当前页面index：$currentPage")
    }

    fun incrementCount() {
        _othersState.update {
            val userInfo = it.userInfo.value
            // Changes the existing UserInfo object in place; wrapping it in a new mutableStateOf
            // and changing flag makes the copied state differ so the flow emits.
            userInfo.setFollowState(-1)

            it.copy(
                userInfo = mutableStateOf(userInfo),
                flag = it.flag + 1
            )

        }
    }

    fun decrementCount() {
        _othersState.update {
            val userInfo = it.userInfo.value
            // Mirrors incrementCount with follow state 0 and flag lowered by one.
            userInfo.setFollowState(0)

            it.copy(
                userInfo = mutableStateOf(userInfo),
                flag = it.flag - 1
            )
        }
    }


}
