/*
 * Builds one creator work row for a lazy list index. It pairs the blog at that index with the
 * creator info and list size read from the shared CreatorState, and adds click actions for more,
 * detail and edit. items[index] throws if the index is out of range.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.creator.viewModel.CreatorViewModel
import app.dto.resp.CreationBlog
import app.state.CreatorState

class ItemsIndexedContent(
    private val items: List<CreationBlog>,
    private val vm: CreatorViewModel,
    private val navController: AppRouteActions,
    private val stateDelegate: State<CreatorState>,
    private val blogMoreShow: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.item(index: Int) {
        val item = items[index]
        val info = stateDelegate.value.creatorInfo
        val size = stateDelegate.value.creationBlogList.size
        // The remember keys rebuild each action only when its captured dependencies or the item
        // change, so recomposition reuses the same action objects.
        val moreAction =
            remember(vm, item) { BlogMoreClickAction(vm, item, blogMoreShow) }
        val detailAction =
            remember(navController, item) { OpenDetailAction(navController, item) }
        val editAction =
            remember(navController, item) { OpenEditAction(navController, item) }
        CreatorWorkItem(
            item,
            info,
            size,
            index,
            moreAction,
            detailAction,
            editAction
        )
    }
}
