/*
 * Builds a no-argument action for one list item: it tells BlogViewModel4 to dismiss that blog,
 * then animates the list by a fixed distance.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyListState
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DismissItemAction(
    private val vm: BlogViewModel4,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) : () -> Unit {
    fun dismissItem() {
        // The dismiss call runs first and synchronously; the scroll is only launched afterwards,
        // so dismissItem returns without waiting for the animation.
        vm.onBlogDismiss(item)
        // 启动列表滚动
        coroutineScope.launch {
            ScrollToTopCoroutine(listState).runScrollToTop(
                coroutineScope
            )
        }
    }

    override fun invoke() {
        dismissItem()
    }
}
