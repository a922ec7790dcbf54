/*
 * Saves the create form as a new community or as an edit of an existing one, depending on
 * editingCommunityId. A newly picked cover image is uploaded first, and a failed upload stops the
 * save. The norms text is split into trimmed, non-empty lines and the summary is trimmed before
 * the request. On the result it clears isSubmitting, refreshes the loaded detail when that
 * community was edited, and emits a toast followed by back or detail navigation.
 */
package com.zalnelix.viewModel.community

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.community.CommunityCreateUiState
import app.community.CommunityDetailEvent
import app.community.isCreateFormValid
import app.community.toCents
import app.dto.request.CommunityCreateDto
import app.dto.request.CommunityDescriptionDto
import app.dto.request.CommunityNormsDto
import app.dto.request.CommunityUpdateDto
import app.dto.resp.CommunityDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun CommunityViewModel.saveCommunity(create: CommunityCreateUiState) {
    viewModelScope.launch {
        // Uri.EMPTY means no new image was picked, so the existing cover key is reused without an
        // upload.
        val coverImage = if (create.coverUri != Uri.EMPTY) {
            uploadCoverImage(create.coverUri)
        } else {
            create.cover
        }

        // uploadCoverImage returns "" on failure, so a blank key after an upload attempt ends the
        // save and re-enables the form.
        if (create.coverUri != Uri.EMPTY && coverImage.isBlank()) {
            uiStateFlow.update { state ->
                state.copy(
                    create = state.create.copy(
                        isSubmitting = false,
                        canSubmit = isCreateFormValid(state.create)
                    )
                )
            }
            effectChannel.emit(CommunityDetailEvent.ShowToast("封面上传失败，请重试"))
            return@launch
        }

        // Each non-blank line becomes one norm item. For example, "a\n\n b " gives ["a", "b"].
        val normItems = create.normsText
            .lines()
            .map { line -> line.trim() }
            .filter { line -> line.isNotEmpty() }
        val norms = CommunityNormsDto(title = "社区规范", items = normItems)
        val desc = CommunityDescriptionDto(summary = create.summary.trim())
        val joinAmount = if (create.joinPayEnabled) toCents(create.joinAmount) else 0L
        // The amount text is sent only when paid joining is on. Otherwise an empty string goes
        // with joinPayEnabled = false.
        val amountText = if (create.joinPayEnabled) create.joinAmount else ""

        // A positive editingCommunityId sends an update for that id. Otherwise a create is sent
        // with an empty admin list.
        val result = if (create.editingCommunityId > 0L) {
            MediaHttp.requestJson<CommunityUpdateDto, CommunityDto>(
                url = MediaHttp.baseUrl + "/service/community/update",
                method = "POST",
                body = CommunityUpdateDto(
                    communityId = create.editingCommunityId,
                    cover = coverImage,
                    name = create.name.trim(),
                    blogType = create.blogType,
                    norms = norms,
                    description = desc,
                    publishPermission = create.publishPermission,
                    joinPayEnabled = create.joinPayEnabled,
                    joinAmount = amountText
                ),
                headers = emptyMap(),
                needAuth = true
            ).await()
        } else {
            MediaHttp.requestJson<CommunityCreateDto, CommunityDto>(
                url = MediaHttp.baseUrl + "/service/community/create",
                method = "POST",
                body = CommunityCreateDto(
                    cover = coverImage,
                    name = create.name.trim(),
                    adminIds = emptyList(),
                    blogType = create.blogType,
                    norms = norms,
                    description = desc,
                    publishPermission = create.publishPermission,
                    joinPayEnabled = create.joinPayEnabled,
                    joinAmount = amountText
                ),
                headers = emptyMap(),
                needAuth = true
            ).await()
        }

        // The detail is replaced only when an edit returns the community currently shown, so
        // creating a community leaves the detail page untouched.
        ApiResult.wrap(result)
            .onSuccess { community ->
                uiStateFlow.update { state ->
                    state.copy(
                        detail = if (create.editingCommunityId > 0L && state.detail.community?.id == community.id) {
                            state.detail.copy(
                                communityId = community.id,
                                communityNo = community.communityNo,
                                community = community
                            )
                        } else {
                            state.detail
                        },
                        create = state.create.copy(isSubmitting = false, canSubmit = true)
                    )
                }
                effectChannel.emit(
                    CommunityDetailEvent.ShowToast(if (create.editingCommunityId > 0L) "社区已更新" else "社区已创建")
                )
                // An edit navigates back, while a new community opens its detail page by the
                // returned id and number.
                if (create.editingCommunityId > 0L) {
                    effectChannel.emit(CommunityDetailEvent.NavigateBack)
                } else {
                    effectChannel.emit(
                        CommunityDetailEvent.NavigateDetail(
                            communityId = community.id,
                            communityNo = community.communityNo
                        )
                    )
                }
            }
            .onFailure { error ->
                uiStateFlow.update { state ->
                    state.copy(
                        create = state.create.copy(
                            isSubmitting = false,
                            canSubmit = isCreateFormValid(state.create)
                        )
                    )
                }
                // On failure, isSubmitting is cleared and canSubmit is recomputed from the current
                // form, so the user can retry.
                effectChannel.emit(CommunityDetailEvent.ShowToast(error.message))
            }
    }
}
