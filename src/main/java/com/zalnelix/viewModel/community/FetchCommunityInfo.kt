package com.zalnelix.viewModel.community

import android.net.Uri
import api.CommunityApi
import app.dto.request.CommunityInfoDto
import response.getDecimalStringOrDefault
import app.community.CommunityDetailEvent.ShowToast
import kotlinx.coroutines.flow.update

/**
 * Loads a community's saved settings into the create form for editing. Only the create section of
 * the UI state changes, and on failure it is left untouched while a toast shows the error.
 */
class FetchCommunityInfo(
    private val communityId: Long,
    private val viewModel: CommunityViewModel
) {
    suspend operator fun invoke() {
        // Any locally picked cover is cleared to Uri.EMPTY, norms become one newline-joined
        // string, and uploading is set to true.
        CommunityApi.info(CommunityInfoDto(communityId)).await()
            .onSuccess { apiRes ->
                viewModel._uiState.update { current ->
                    current.copy(
                        create = current.create.copy(
                            id = apiRes.id,
                            coverUrl = apiRes.cover,
                            coverLocal = Uri.EMPTY,
                            name = apiRes.name,
                            description = apiRes.description.text,
                            // norms are edited as one line per rule
                            norms = apiRes.norms.items.joinToString("\n"),
                            isPublic = apiRes.publishPermission,
                            blogType = apiRes.blogType,
                            joinPayEnabled = apiRes.joinPayEnabled,
                            joinPayAmount = apiRes.getDecimalStringOrDefault(),
                            uploading = true
                        )
                    )
                }
            }
            .onFailure { apiRes ->
                viewModel.effectChannel.emit(ShowToast(apiRes.message))
            }
    }
}
