/*
 * Holds one reply under a comment, linked back through parentCommentId and naming the user it
 * answers in toUserName.
 */
package com.zalnelix.business.party.partyDetail

import java.io.Serializable

data class PartyCommentReplyItem(
    val id: Long,
    val parentCommentId: Long,
    val userId: Long,
    val userName: String,
    val avatarUrl: String,
    val content: String,
    val createdAt: String,
    val location: String,
    val toUserName: String,
    val likeCount: Long,
    val isLiked: Boolean,
) : Serializable
