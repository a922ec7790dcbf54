/*
 * Loads an existing community's settings and copies them into the create form's state, so that the
 * same form can edit them; on failure the server's message is shown as a toast.
 */
package com.zalnelix.viewModel.community

import android.net.Uri
import api.CommunityApi
import app.dto.request.CommunityInfoDto
import app.dto.resp.getDecimalStringOrDefault
import app.community.CommunityDetailEvent.ShowToast
import kotlinx.coroutines.flow.update

/**
 * Holds only the id to request; the form's editingCommunityId is then set from the id in the
 * response, not from this field.
 */
class FetchCommunityInfo(
    private val communityId: Long,
    private val viewModel: CommunityViewModel
) {
    /**
     * Suspends until the info request completes; the update replaces only the create section of
     * the state and leaves the other sections as they are.
     */
    suspend operator fun invoke() {
        // Any locally picked cover is cleared to Uri.EMPTY, norms become one newline-joined
        // string, and the loaded form can be submitted.
        CommunityApi.info(CommunityInfoDto(communityId)).await()
            .onSuccess { apiRes ->
                viewModel._uiState.update { current ->
                    current.copy(
                        create = current.create.copy(
                            editingCommunityId = apiRes.id,
                            cover = apiRes.cover,
                            coverUri = Uri.EMPTY,
                            name = apiRes.name,
                            summary = apiRes.description.summary,
                            // norms are edited as one line per rule
                            normsText = apiRes.norms.items.joinToString("\n"),
                            publishPermission = apiRes.publishPermission,
                            blogType = apiRes.blogType,
                            joinPayEnabled = apiRes.joinPayEnabled,
                            joinAmount = apiRes.getDecimalStringOrDefault(),
                            canSubmit = true
                        )
                    )
                }
            }
            .onFailure { apiRes ->
                viewModel.effectChannel.emit(ShowToast(apiRes.message))
            }
    }
}
