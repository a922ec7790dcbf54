/*
 * Wraps CommentViewModel.toggleLike as a (Boolean, CommentDto, CommentDto) callback; invoke and
 * toggleComment both pass the like flag, comment and sub-comment through unchanged.
 */
package com.zalnelix.ui.component

import app.dto.resp.CommentDto
import com.zalnelix.viewModel.CommentViewModel

internal class CommentToggleHandler(
    private val commentViewModel: CommentViewModel,
): (Boolean, CommentDto, CommentDto) -> Unit {

    override fun invoke(liked: Boolean, commentDto: CommentDto, subCommentDto: CommentDto) {
          toggleComment(liked, commentDto, subCommentDto)
    }

    fun toggleComment(liked: Boolean, commentDto: CommentDto, subCommentDto: CommentDto) {
        commentViewModel.toggleLike(liked, commentDto, subCommentDto)
    }
}
