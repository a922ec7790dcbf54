package com.zalnelix.business.party.partyDetail

/**
 * Every field defaults to zero, so an empty overview needs no arguments.
 */
data class PartyCommentOverview(
    val score: Double = 0.0,
    val totalCount: Int = 0,
    val imageCount: Int = 0,
    val goodRate: Int = 0
)
