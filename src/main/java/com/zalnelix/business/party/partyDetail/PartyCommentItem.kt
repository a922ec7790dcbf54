/*
 * Describes one top-level party comment for display, combining server fields with UI flags for its
 * reply thread; it is Serializable, so the items in its replies list are Serializable too.
 */
package com.zalnelix.business.party.partyDetail

import java.io.Serializable

data class PartyCommentItem(
    val id: Long,
    val userId: Long,
    val userName: String,
    val avatarUrl: String = "",
    val score: Int,
    val content: String,
    val createdAt: String,
    val location: String,
    val likeCount: Long,
    val isLiked: Boolean = false,
    val replyCount: Int,
    val images: List<String> = emptyList(),
    val replies: List<PartyCommentReplyItem> = emptyList(),
    val isReplyExpanded: Boolean = false,
    val isReplyLoading: Boolean = false,
) : Serializable
