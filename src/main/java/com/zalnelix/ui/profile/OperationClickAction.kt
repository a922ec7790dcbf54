/*
 * A click callback that hands the blog to the view model, opens the at-popup at once, and one
 * second later switches the current operation to At.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogViewModel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.dto.resp.Blog
import app.state.BlogOperation

class OperationClickAction(
    private val atVm: BlogViewModel2,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val currentOperation: MutableState<BlogOperation>,
    private val atPopupVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onOperationClick()
    }

    private fun onOperationClick() {
        atVm.setBlog(item)
        // The operation change waits 1000 ms on the given scope, so the popup is visible before
        // the operation becomes At; cancelling the scope within that second skips the switch.
        coroutineScope.launch {
            delay(1000)
            currentOperation.value = BlogOperation.At
        }
        atPopupVisible.value = true
        atVm.setBlog(item)
    }
}
