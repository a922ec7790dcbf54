package com.zalnelix.viewModel.community

import api.CommunityApi
import app.dto.request.CommunityAdminDto
import app.community.CommunityDetailEvent.ShowToast
import kotlinx.coroutines.flow.update

/**
 * 删除管理员
 */
class RemoveAdmin(
    private val communityId: Long,
    private val userId: Long,
    private val viewModel: CommunityViewModel
) {
    suspend operator fun invoke() {
        CommunityApi.delAdmin(CommunityAdminDto(communityId, userId)).await()
            .onSuccess {
                viewModel.effectChannel.emit(ShowToast("管理员已移除"))
                // submitting is cleared on both success and failure so the admin list is not left
                // in a submitting state.
                viewModel._uiState.update { current ->
                    current.copy(
                        admin = current.admin.copy(
                            submitting = false
                        )
                    )
                }
                // The community is fetched afresh, so its admin list no longer holds the removed
                // admin.
                viewModel.loadPosts(
                    communityId = communityId,
                    communityNo = "",
                    refresh = true
                )
            }
            .onFailure { res ->
                viewModel._uiState.update { current ->
                    current.copy(
                        admin = current.admin.copy(
                            submitting = false
                        )
                    )
                }
                viewModel.effectChannel.emit(ShowToast(res.message))
            }
    }
}
