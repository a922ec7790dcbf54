/*
 * Immutable state of a bus detail screen: loading flags, the loaded bus and relation, and a party
 * list with hasMore and lastId for loading more.
 */
package com.zalnelix.business.HomePage

import app.bus.apply.UserBusDetailDto
import party.PartyBaseDto

data class BusDetailState(
    val isLoading: Boolean = false,
    val isPartyLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val isActionLoading: Boolean = false,
    val bus: UserBusDetailDto? = null,
    val relation: Int = 0,
    val partyData: List<PartyBaseDto> = emptyList(),
    val lastId: Long = 0L
)
