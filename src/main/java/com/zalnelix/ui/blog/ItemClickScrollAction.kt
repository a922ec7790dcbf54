/*
 * No-argument action that selects its item in the view model, then animates the list forward by 50
 * pixels.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ItemClickScrollAction(
    private val vm: BlogViewModel4,
    private val item: Blog,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() = selectAndScroll()

    private fun selectAndScroll() {
        vm.selectItem(item)
        // Launched rather than awaited, so invoke returns at once while the scroll runs in the
        // given scope.
        scope.launch { listState.animateScrollBy(50f) }
    }
}
