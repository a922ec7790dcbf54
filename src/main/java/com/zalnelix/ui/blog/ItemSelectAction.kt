/*
 * Selects the given blog in the view model, then animates the list 50 pixels forward in a new
 * coroutine.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.dto.resp.Blog

class ItemSelectAction(
    private val vm: BlogViewModel4,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        onItemSelected()
    }

    private fun onItemSelected() {
        vm.selectItem(item)
        // animateScrollBy suspends, so it is launched in the scope because the non-suspending
        // click callback cannot call it directly.
        coroutineScope.launch {
            listState.animateScrollBy(50f)
        }
    }
}
