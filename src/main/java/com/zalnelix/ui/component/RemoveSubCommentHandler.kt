package com.zalnelix.ui.component

import app.dto.resp.CommentDto
import app.dto.resp.FollowUserInfo

internal class RemoveSubCommentHandler(
    private val removeSubCommentCallback: (FollowUserInfo, Long, Long) -> Unit,
    private val item: CommentDto,
): (FollowUserInfo) -> Unit {

    override fun invoke(it: FollowUserInfo) {
         // Forwards the enclosing comment's parentId and id, not any id taken from the
         // sub-comment's user info.
         removeSubComment(it)
    }


       fun removeSubComment(it: FollowUserInfo) {
        removeSubCommentCallback.invoke(it, item.parentId, item.id)
    }
}
