/*
 * Pairs a party with its position index in a column list.
 */
package com.zalnelix.ui.party

import party.PartyBaseDto

data class BusPartyColumnItem(
    val index: Int,
    val party: PartyBaseDto
)
