/*
 * Holds one filter option for the comment list, with its count and selection flag.
 */
package com.zalnelix.business.party.partyDetail

data class PartyCommentFilter(
    val key: String,
    val label: String,
    val count: Int,
    val selected: Boolean
)
