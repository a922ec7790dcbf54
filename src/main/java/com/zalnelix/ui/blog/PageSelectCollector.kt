/*
 * Syncs view-model state with each selected page index.
 */
package com.zalnelix.ui.blog

import app.state.BlogState
import androidx.compose.runtime.State
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.flow.FlowCollector

class PageSelectCollector(
    private val stateDelegate: State<BlogState>,
    private val vm: BlogViewModel4
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An index outside tabMenu is ignored. A valid index sets the menu, shows the top bar and
        // records the current page.
        stateDelegate.value.tabMenu.getOrNull(value)?.let { option ->
            vm.setMenu(option)
            vm.setShowTopBar(true)
            vm.setCurrentPage(value)
        }
    }
}
