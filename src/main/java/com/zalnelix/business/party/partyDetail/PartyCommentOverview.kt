/*
 * Summary figures for a party's comments; every field defaults to zero.
 */
package com.zalnelix.business.party.partyDetail

data class PartyCommentOverview(
    val avgScore: Double = 0.0,
    val totalCommentCount: Int = 0,
    val imageCommentCount: Int = 0,
    val positiveRate: Int = 0
)
