/*
 * Acts on report results gathered from a flow by ignoring each emitted value and reading
 * reportResult from state instead. A result of 1 or 2 shows a success or failure toast, calls
 * canNavigateBack and then resets the view model's flags. Any other result does nothing.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.BlogViewModel3
import kotlinx.coroutines.flow.FlowCollector
import model.BlogUiState

class ReportResultCollector(
    private val state: State<BlogUiState>,
    private val navHostController: AppRouteActions,
    private val vm: BlogViewModel3
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (state.value.reportResult == 1) {
            sendGroupMessage(ToastOps("举报成功！"))
            AppRouteActions(navHostController).canNavigateBack()
            vm.resetFlags()
        } else if (state.value.reportResult == 2) {
            sendGroupMessage(ToastOps("举报失败！"))
            AppRouteActions(navHostController).canNavigateBack()
            vm.resetFlags()
        }
    }
}
