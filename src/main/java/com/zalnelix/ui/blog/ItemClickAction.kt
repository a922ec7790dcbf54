package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ItemClickAction(
    private val blogVm: BlogViewModel4,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
) : () -> Unit {
    override fun invoke() {
        blogVm.selectItem(item)
        // Selects the item, then scrolls the list by 50 pixels in a separate coroutine without
        // waiting for it.
        coroutineScope.launch(block = ScrollBy50Effect(listState))
    }
}
