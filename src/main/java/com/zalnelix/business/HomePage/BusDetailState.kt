package com.zalnelix.business.HomePage

import app.bus.apply.UserBusDetailDto
import party.PartyBaseDto

/**
 * Defaults describe the state before any load: nothing fetched, and more party pages assumed
 * available.
 */
data class BusDetailState(
    val isLoading: Boolean = false,
    val isPartyLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val isActionLoading: Boolean = false,
    val detail: UserBusDetailDto? = null,
    val rel: Int = 0,
    val partyList: List<PartyBaseDto> = emptyList(),
    val partyLastTime: Long = 0L
)
