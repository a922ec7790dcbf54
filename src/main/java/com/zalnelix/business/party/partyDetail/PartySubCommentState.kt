/*
 * Immutable screen state for one comment thread. It holds the party and its parent comment, the
 * replies, the draft text with submitting and loading flags, and the current reply target. Every
 * field has a default, so a bare instance is the empty state.
 */
package com.zalnelix.business.party.partyDetail

import party.PartyBaseDto

data class PartySubCommentState(
    val partyId: Long = 0L,
    val commentId: Long = 0L,
    val partyDetail: PartyBaseDto = PartyBaseDto(),
    val activityTitle: String = "",
    val activityCover: String = "",
    val activityDate: String = "",
    val activityAddress: String = "",
    val activityId: Long = 0L,
    val parentComment: PartyCommentItem? = null,
    val replies: List<PartyCommentReplyItem> = emptyList(),
    val isLoading: Boolean = false,
    val inputText: String = "",
    val isSubmitting: Boolean = false,
    val replyToUserId: Long = 0L,
    val replyToUserName: String = "",
    val focusRequestTick: Int = 0
)
