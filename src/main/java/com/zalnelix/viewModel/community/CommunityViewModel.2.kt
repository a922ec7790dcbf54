package com.zalnelix.viewModel.community

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaUploader
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.dto.resp.CommunityDto
import app.dto.request.CommunityAdminDto
import app.dto.request.CommunityIdDto
import app.dto.request.CommunityUpdateDto
import app.community.CommunityDetailEvent
import app.community.CommunityUiState

class CommunityViewModel : ViewModel() {
    private val uiStateFlow = MutableStateFlow(CommunityUiState())
    /**
     * No replay or buffer, so each toast reaches only collectors already subscribed when it is
     * emitted; with none, it is dropped.
     */
    private val effectChannel = MutableSharedFlow<CommunityDetailEvent>()

    fun updateCommunity(currentCommunity: CommunityDto) {
        viewModelScope.launch {
            // Every update sent from here has dissolve = true. joinPayAmount goes out as an empty
            // string when join payment is disabled, so no earlier amount is resubmitted.
            val updates = CommunityUpdateDto(
                id = currentCommunity.id,
                cover = MediaUploader.toUrl(currentCommunity.cover),
                name = currentCommunity.name,
                adminIds = currentCommunity.adminIds,
                norms = currentCommunity.norms,
                description = currentCommunity.description,
                publishPermission = currentCommunity.publishPermission,
                joinPayEnabled = currentCommunity.joinPayEnabled,
                dissolve = true,
                joinPayAmount = if (currentCommunity.joinPayEnabled) currentCommunity.joinPayAmount else ""
            )
            when (val result = MediaHttp.request(
                JsonUtils::encode,
                JsonUtils::decode,
                "POST",
                MediaHttp.baseUrl + "/service/community/update",
                updates,
                emptyMap(),
                true
            ).await().value) {
                is ApiError -> {
                    // loading is cleared on failure as well as on success, so the detail state
                    // never stays loading after a request finishes.
                    uiStateFlow.update { it.copy(detail = it.detail.copy(loading = false)) }
                    effectChannel.emit(CommunityDetailEvent.ShowToast(result.message))
                }

                is CommunityDto -> {
                    uiStateFlow.update {
                        // Only when the returned status is -2 are blogs, lastTime, joined and
                        // canManage reset. Otherwise the existing values are kept and only the
                        // community fields change.
                        val isUnpublished = result.status == -2
                        it.copy(
                            detail = it.detail.copy(
                                community = result,
                                communityId = result.id,
                                owner = result.owner,
                                blogs = if (isUnpublished) emptyList() else it.detail.blogs,
                                lastTime = if (isUnpublished) 0L else it.detail.lastTime,
                                joined = if (isUnpublished) false else it.detail.joined,
                                canManage = if (isUnpublished) false else it.detail.canManage,
                                loading = false
                            )
                        )
                    }
                    effectChannel.emit(CommunityDetailEvent.ShowToast("社区已解散"))
                }
            }
        }
    }

    fun addAdmin(communityId: Long, userId: Long) {
        viewModelScope.launch {
            val result = MediaHttp.request(
                JsonUtils::encode,
                JsonUtils::decode,
                "POST",
                MediaHttp.baseUrl + "/service/community/addAdmin",
                CommunityAdminDto(communityId, userId),
                emptyMap(),
                true
            ).await().value
            // Any result that is not an ApiError counts as success; the response body is not
            // inspected.
            when (result) {
                is ApiError -> {
                    // submitting is cleared on both branches.
                    uiStateFlow.update { it.copy(admin = it.admin.copy(submitting = false)) }
                    effectChannel.emit(CommunityDetailEvent.ShowToast(result.message))
                }

                else -> {
                    effectChannel.emit(CommunityDetailEvent.ShowToast("管理员已添加"))
                    uiStateFlow.update { it.copy(admin = it.admin.copy(submitting = false)) }
                    loadPosts(communityId, "", reset = true)
                }
            }
        }
    }

    fun cancelJoin(communityId: Long) {
        viewModelScope.launch {
            when (val result = MediaHttp.request(
                JsonUtils::encode,
                JsonUtils::decode,
                "POST",
                MediaHttp.baseUrl + "/service/community/cancelJoin",
                CommunityIdDto(communityId),
                emptyMap(),
                true
            ).await().value) {
                is ApiError -> {
                    effectChannel.emit(CommunityDetailEvent.ShowToast(result.message))
                }

                else -> {
                    // The member count is adjusted locally rather than refetched. coerceAtLeast(0)
                    // keeps it at 0 when it was already 0, for example 0 - 1 gives 0. If
                    // detail.community is null, it stays null.
                    uiStateFlow.update {
                        it.copy(
                            detail = it.detail.copy(
                                community = it.detail.community?.let { community ->
                                    community.copy(
                                        joinUserCount = (community.joinUserCount - 1).coerceAtLeast(0),
                                        joined = false
                                    )
                                }
                            )
                        )
                    }
                    effectChannel.emit(CommunityDetailEvent.ShowToast("已退出社区"))
                }
            }
        }
    }

    private fun loadPosts(communityId: Long, keyword: String, reset: Boolean) {
        TODO("Not yet implemented")
    }
}
