package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.flow.FlowCollector

class PageSelectCollector(
    private val stateDelegate: State<MenuState>,
    private val vm: BlogViewModel4
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An index outside menuOptions is ignored; otherwise the option is selected, the menu
        // shown and the page recorded.
        getMenuStateFromState(stateDelegate).menuOptions.getOrNull(value)?.let { option ->
            vm.setSelectedMenu(option)
            vm.setMenuVisible(true)
            vm.setPage(value)
        }
    }
}
