/*
 * Leaves the reel by clearing the pager-preservation flag, dropping the view model's preserved
 * data unless opened from another page, and resetting it. It then runs onBack, or canNavigateBack
 * when onBack is null.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.viewModel.BlogDetailViewModel2

internal suspend fun BackNavigationAction(
    param: ReelRouterParma,
    vm: BlogDetailViewModel2,
    onBack: (() -> Unit)?,
    navController: AppRouteActions,
    preservePagerOnDispose: MutableState<Boolean>,
) {
    preservePagerOnDispose.value = false
    if (!param.openedFromOtherPage) {
        vm.clearPreserved()
    }
    vm.reset()
    if (onBack != null) onBack() else AppRouteActions(navController).canNavigateBack()
}
