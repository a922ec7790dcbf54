package com.zalnelix.ui.component

import app.dto.resp.CommentDto
import app.dto.resp.FollowUserInfo
import com.zalnelix.viewModel.CommentViewModel

internal class CommentToggleHandler(
    private val commentViewModel: CommentViewModel,
): (Boolean, CommentDto, FollowUserInfo) -> Unit {

    override fun invoke(liked: Boolean, commentDto: CommentDto, subCommentDto: FollowUserInfo) {
          toggleComment(liked, commentDto, subCommentDto)
    }

    /**
     * Hands the like state, the comment and the sub-comment's user info to toggleLike unchanged,
     * with no local state change.
     */
    fun toggleComment(liked: Boolean, commentDto: CommentDto, subCommentDto: FollowUserInfo) {
        commentViewModel.toggleLike(liked, commentDto, subCommentDto)
    }
}
