/*
 * Holds the state of another user's profile screen: the user's info, scroll and tab-bar flags, and
 * loading, error and page values.
 */
package app.state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.dto.resp.UserInfo

/**
 * userId defaults to -1. copy() shares the same userInfo MutableState, so setting its value
 * updates observers without replacing this object.
 */
data class OthersState(
    val userId: Long = -1,
    val userInfo: MutableState<UserInfo> = mutableStateOf(UserInfo()),
    val isOfficial: Boolean = false,//是否是官方账号
    val isTabBarTop: Boolean = false,//标签栏是否吸顶
    val isAtBottom: Boolean = false,//列表是否滚动到底部
    val profileType: Int = 0,
    val flag: Int = 0,
    val positionTopBar: Int = 0,
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val currentPage: Int = 0,
)
