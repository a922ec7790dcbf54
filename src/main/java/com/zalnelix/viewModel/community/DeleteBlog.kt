/*
 * Deletes a blog from a community through the API and mirrors the outcome in the shared view
 * model's state, sending toasts as one-off effects.
 */
package com.zalnelix.viewModel.community

import api.CommunityApi
import app.dto.request.CommunityDeleteBlogDto
import app.community.CommunityDetailEvent.ShowToast
import kotlinx.coroutines.flow.update

class DeleteBlog(
    private val communityId: Long,
    private val blogId: Long,
    private val viewModel: CommunityViewModel
) {
    suspend operator fun invoke() {
        CommunityApi.deleteBlog(CommunityDeleteBlogDto(communityId, blogId)).await()
            .onSuccess {
                viewModel._uiState.update { current ->
                    val blogs = current.detail.blogs
                        .filterNot { it.id == blogId }
                    current.copy(
                        detail = current.detail.copy(
                            blogs = blogs
                        )
                    )
                }
                viewModel.effectChannel.emit(ShowToast("已移出作品"))
            }
            .onFailure { apiRes ->
                viewModel.effectChannel.emit(ShowToast(apiRes.message))
            }
    }
}
