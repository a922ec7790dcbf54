package com.zalnelix.ui.component

import app.dto.resp.CommentDto

internal class RemoveSubCommentHandler(
    private val removeSubCommentCallback: (CommentDto, Long, Long) -> Unit,
    private val item: CommentDto,
): (CommentDto) -> Unit {

    override fun invoke(it: CommentDto) {
         // Forwards the reply with the enclosing comment's id and the reply's own id.
         removeSubComment(it)
    }


       fun removeSubComment(it: CommentDto) {
        removeSubCommentCallback.invoke(it, item.id, it.id)
    }
}
