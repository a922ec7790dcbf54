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
                // Loading is cleared on both success and failure so the selection list is not left
                // in a loading state.
                viewModel._uiState.update { current ->
                    current.copy(
                        publishSelection = current.publishSelection.copy(
                            loading = false
                        )
                    )
                }
                // Resets the cursor to empty and marks the selection as refreshing, so the list is
                // fetched afresh without the removed admin.
                viewModel.updateFetchState(
                    communityId = communityId,
                    nextCursor = "",
                    publishSelectionRefreshing = true
                )
            }
            .onFailure { res ->
                viewModel._uiState.update { current ->
                    current.copy(
                        publishSelection = current.publishSelection.copy(
                            loading = false
                        )
                    )
                }
                viewModel.effectChannel.emit(ShowToast(res.message))
            }
    }
}
