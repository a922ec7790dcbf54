/*
 * Exit path for the reel: it clears the comment text and waits 16 ms. Only when needPopBack is set
 * does it run BackNavigationAction, which resets the view model and navigates back.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun ReelExitEffect(
    commentVm: CommentViewModel,
    needPopBack: Boolean,
    param: ReelRouterParma,
    vm: BlogDetailViewModel2,
    onBack: (() -> Unit)?,
    navController: AppRouteActions,
    preservePagerOnDispose: MutableState<Boolean>,
) {
    commentVm.setContent("")
    delay(16)
    if (needPopBack) {
        // Switches to Dispatchers.Main for the navigation calls, whatever context the caller uses.
        withContext(Dispatchers.Main) {
            BackNavigationAction(param, vm, onBack, navController, preservePagerOnDispose)
        }
    }
}
