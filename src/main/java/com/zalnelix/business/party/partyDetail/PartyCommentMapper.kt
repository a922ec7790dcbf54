/*
 * Converts a comment DTO into the display model, adding fallbacks and formatted values; replies,
 * isReplyExpanded and isReplyLoading keep their defaults.
 */
package com.zalnelix.business.party.partyDetail

import app.dto.request.PartyCommentDto
import com.zalnelix.utils.AppInfo

/**
 * Score goes through toInt and is clamped to 0..5, so 7 becomes 5 and -1 becomes 0; a blank
 * nickname becomes a name built from userID.
 */
fun PartyCommentDto.toPartyCommentItem(): PartyCommentItem {
    return PartyCommentItem(
        id = id,
        userId = userID,
        userName = nickname.ifBlank { "用户$userID" },
        avatarUrl = profile,
        score = score.toInt().coerceIn(0, 5),
        content = content,
        createdAt = AppInfo.formatDate(createTime, "yyyy-MM-dd HH:mm"),
        location = ipTerritory,
        likeCount = agrees,
        isLiked = praise,
        replyCount = comments.toInt(),
        images = resource.images,
    )
}
