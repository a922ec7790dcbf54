/*
 * Handles a Boolean refresh flag read from a saved state handle. On true, and only with a nonzero
 * party id, it reloads the party and resets the flag to false.
 */
package com.zalnelix.ui.party.UserPartyDetail

import androidx.compose.runtime.MutableIntState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.party.PartyViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshFlowCollector(
    private val partyId: Int,
    private val navController: AppRouteActions,
    private val partyViewModel: PartyViewModel,
    private val commentRefreshVersion: MutableIntState,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && partyId != 0) {
            refreshPartyComments(partyId, partyViewModel, commentRefreshVersion)
            // Writing false back means a later true is a new value for the StateFlow, which skips
            // repeats of an equal value. Without it, a second refresh signal would be lost.
            navController.getChatNavigator()?.savedStateHandle?.set(PARTY_COMMENT_REFRESH_KEY, false)
        }
    }
}
