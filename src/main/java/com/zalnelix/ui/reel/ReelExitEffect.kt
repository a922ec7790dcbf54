package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.zalnelix.router.Gd
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun ReelExitEffect(
    commentVm: CommentViewModel,
    needPopBack: Boolean,
    param: Gd,
    vm: BlogDetailViewModel2,
    onBack: (() -> Unit)?,
    navController: NavController,
    preservePagerOnDispose: MutableState<Boolean>,
) {
    // Empties the comment draft before leaving.
    commentVm.setContent("")
    // Waits about one 60 fps frame (16 ms) before going back.
    delay(16)
    if (needPopBack) {
        // Navigation and state changes run on the main thread.
        withContext(Dispatchers.Main) {
            BackNavigationAction(param, vm, onBack, navController, preservePagerOnDispose)
        }
    }
}
