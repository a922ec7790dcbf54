/*
 * Triggers the next page of party data when a scroll signal says the list can no longer scroll
 * forward. Each emitted Boolean goes to loadPartiesIfReady, which reads the latest state and the
 * selected status at that moment.
 */
package com.zalnelix.ui.party

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalnelix.business.HomePage.HomePageViewModel
import com.zalnelix.business.HomePage.BusDetailState as HomePageState
import com.zalnelix.router.BusDetailParam
import kotlinx.coroutines.flow.FlowCollector

class AutoLoadCollector(
    private val vm: HomePageViewModel,
    private val param: BusDetailParam,
    private val state: State<HomePageState>,
    private val selectedPartyStatus: MutableState<Int>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        loadPartiesIfReady(value)
    }

    suspend fun loadPartiesIfReady(canScrollForward: Boolean) {
        if (canScrollForward) {
            return
        }

        val busPartyState = state.value

        if (busPartyState.partyData.isEmpty()) {
            return
        }

        // Skips while a load is running or when nothing more remains, so repeated end-of-list
        // signals don't start duplicate requests.
        if (busPartyState.isPartyLoading || busPartyState.isLoadingMore || !busPartyState.hasMore) {
            return
        }

        vm.loadMore(param.busId, selectedPartyStatus.value)
    }
}
