/*
 * Reloads the view model's current page each time the watched flag becomes true.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import app.state2.AttendEventsState
import com.zalnelix.viewModel.pulish.AttendEventsViewModel
import kotlinx.coroutines.flow.FlowCollector

class RefreshOnTrueCollector(
    private val vm: AttendEventsViewModel,
    private val stateDelegate: State<AttendEventsState>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The page number is read from the state when each value arrives, not when the collector
        // is created.
        if (value) vm.loadPage(stateDelegate.value.pageNo)
    }
}
