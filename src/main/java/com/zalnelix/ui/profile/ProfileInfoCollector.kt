/*
 * Collects user emissions. Each value first rebuilds the profile tab titles from its counts, then
 * is stored as a copy in userInfo, and then is passed to the view model. All of this runs in order
 * on the collecting coroutine.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.ProfileViewModel
import app.dto.resp.UserDto
import kotlinx.coroutines.flow.FlowCollector

class ProfileInfoCollector(
    private val profileVm: ProfileViewModel,
    private val userInfo: MutableState<UserDto?>,
    private val profileTabOptionsDelegate: MutableState<List<com.zalnelix.viewModel.ProfileTab>>
) : FlowCollector<UserDto> {
    override suspend fun emit(value: UserDto) {
        // 更新 tab 标题
        updateList(
            profileTabOptionsDelegate,
            profileVm.buildTabTitles(
                value.blogNum,
                value.blogNum,
                value.likeNum,
                value.collectNum,
                value.attendNum
            )
        )
        // userInfo gets a copy of the emitted user, while updateUser receives the original
        // instance.
        userInfo.value = value.copy()
        profileVm.updateUser(value)
    }
}
