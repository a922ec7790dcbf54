/*
 * Opens the at popup for a blog: it sets the blog on the view model and shows the popup at once,
 * and the at operation is set one second later from a coroutine.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogViewModel2
import app.dto.resp.Blog
import app.state.BlogOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProfileItemClick(

    private val atVm: BlogViewModel2,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val currentOperation: MutableState<BlogOperation?>,
    private val atPopupVisible: MutableState<Boolean>,

    ) : () -> Unit {

    override fun invoke() {
        atVm.setBlog(item)
        coroutineScope.launch {
            // Until this delay ends, the popup is already visible while currentOperation still
            // holds its previous value.
            delay(1000)
            currentOperation.value = BlogOperation.At
        }
        atPopupVisible.value = true
        atVm.setBlog(item)
    }
}
