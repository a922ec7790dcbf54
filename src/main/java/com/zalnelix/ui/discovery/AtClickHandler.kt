/*
 * Click callback for the At action on one blog. When UserStore returns a user id of 0 it only
 * navigates back to root; otherwise it hands the blog to AtViewModel, launches
 * AtOperationCoroutine and shows the At popup at once. Because launch returns immediately and the
 * coroutine waits a second, the popup becomes visible before BlogOperation.At reaches
 * setSelectedTag.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.Blog
import app.state.BlogOperation
import androidx.compose.runtime.MutableState
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.AtViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AtClickHandler(
    private val navHostController: AppRouteActions,
    private val atVm: AtViewModel,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val currentOperation: MutableState<BlogOperation>,
    private val atPopupVisible: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        performAtAction()
    }

    private fun performAtAction() {
        // With id 0 the early return skips setBlog, the operation change and the popup entirely.
        if (UserStore.getUserId() == 0L) {
            AppRouteActions(navHostController).navigateBackToRoot()
            return
        }
        atVm.setBlog(item)
        coroutineScope.launch {
            AtOperationCoroutine(currentOperation)(coroutineScope)
        }
        setMenuFlag(atPopupVisible, true)
    }
}

/** Shows or hides the At popup. */
private fun setMenuFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}
