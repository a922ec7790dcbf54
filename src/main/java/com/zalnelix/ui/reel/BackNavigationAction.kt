package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.Gd
import com.zalnelix.viewModel.BlogDetailViewModel2

/**
 * Resets paging state, then goes back through onBack or the router.
 */
private suspend fun BackNavigationAction(
    param: Gd,
    vm: BlogDetailViewModel2,
    onBack: (() -> Unit)?,
    navController: NavController,
    preservePagerOnDispose: MutableState<Boolean>,
) {
    // Cleared so the dispose step no longer skips the pager reset for this flag.
    preservePagerOnDispose.value = false
    if (!param.isOpenedFromOtherPage) {
        vm.clearPreserved()
    }
    vm.reset()
    if (onBack != null) onBack() else AppRouteActions(navController).canNavigateBack()
}
