package com.zalnelix.ui.component

import app.dto.resp.CommentDto

internal class RemoveSubCommentHandler(
    private val removeSubCommentCallback: (CommentDto, Long, Long) -> Unit,
    private val item: CommentDto,
): (CommentDto) -> Unit {

    override fun invoke(reply: CommentDto) {
         // Forwards the reply with the enclosing comment's id and the reply's own id.
         removeSubComment(reply)
    }


       fun removeSubComment(reply: CommentDto) {
        removeSubCommentCallback.invoke(reply, item.id, reply.id)
    }
}
