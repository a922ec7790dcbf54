/*
 * Builds one row of the discovery list inside a LazyItemScope. ItemsIndexedContent holds the blog
 * list plus the scopes, view models and mutable states it shares with its caller. itemContent
 * takes items[index], wires comment, @-mention, item-action and collect handlers to that blog, and
 * hands them to renderDiscoveryItem before drawing a divider. The collect callback writes
 * collectTipY and collectTipVisible, starts a collect or remove-collect call on collectVm, and
 * schedules the tip to hide. Selection is read from currentIndex, and the other states are passed
 * into the handlers, which may change them.
 */
package com.zalnelix.ui.discovery

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.AppRouteActions
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.ui.common.StatusBarHeight
import com.zalnelix.viewModel.BlogViewModel
import com.zalnelix.viewModel.AtViewModel
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.DiscoveryViewModel
import app.dto.resp.Blog
import app.state.BlogOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.DimenUtils

/**
 * The mutable states are owned by the caller, so writes made here, such as to collectTipY and
 * collectTipVisible, are visible wherever those states are read.
 */
class ItemsIndexedContent(
    private val items: List<Blog>,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val navHostController: AppRouteActions,
    private val viewModelProvider: ViewModelProvider,
    private val coroutineScope: CoroutineScope,
    private val vm: DiscoveryViewModel,
    private val commentVm: CommentViewModel,
    private val atVm: AtViewModel,
    private val collectVm: BlogViewModel,
    private val currentIndex: MutableIntState,
    private val isCommentVisible: MutableState<Boolean>,
    private val currentOperation: MutableState<BlogOperation>,
    private val atPopupVisible: MutableState<Boolean>,
    private val collectTipY: MutableIntState,
    private val collectTipVisible: MutableState<Boolean>,
    private val state: State<Any?>
) {
    // One row of the discovery list, followed by a divider.
    @Composable
    fun itemContent(scope: LazyItemScope, index: Int) {
        // index must be within items, and the lazy list's item count has to match items.size.
        val item = items[index]
        // Only the row whose index equals the current value of currentIndex is selected; for
        // example, with currentIndex at 3, only row 3 gets true.
        val selected = getIntState(currentIndex) == index
        // These handlers are not wrapped in remember, so new instances capturing this row's item
        // are built on every recomposition.
        val commentClick = CommentClickHandler(coroutineScope, isCommentVisible, vm, item, commentVm, currentOperation)
        val atClick = AtClickHandler(navHostController, atVm, item, coroutineScope, currentOperation, atPopupVisible)
        val itemAction = ItemActionHandler(vm, item)
        // Worked example for the tip offset: y = 300 px at density 2.0 gives 150 dp, minus 5, so
        // collectTipY becomes 145.
        val onCollect: (Int) -> Unit = { y ->
            // Convert the pixel position to dp for the collect tip.
            setIntState(collectTipY, (y / DimenUtils.getDensity()).toInt() - 5)
            collectVm.selectItem(item)
            coroutineScope.launch { CollectOperationCoroutine(currentOperation)(this) }
            setSaveFlag(collectTipVisible, !item.isCollected)
            if (!item.isCollected) {
                // An item not collected yet goes through collect; otherwise removeCollect runs and
                // toggles the like in its callback.
                collectVm.collect(onSuccess = CollectClickHandler(vm, item))
            } else {
                // The tip visibility was set from isCollected before this branch ran, so the tip
                // appears only on the collect path.
                collectVm.removeCollect(0) { vm.toggleLike(item) }
            }
            // Hide the collect tip again after three seconds.
            coroutineScope.launch {
                // This timer runs whether or not the collect call succeeds.
                delay(3000L)
                setSaveFlag(collectTipVisible, false)
            }
        }
        // Marks this blog as selected in vm; it does not change currentIndex, which the selected
        // flag reads.
        val onSelect: () -> Unit = { vm.setSelectedBlog(item) }
        // onBlocked and onDeleted each send a ToastOps through sendGroupMessage and differ only in
        // their text.
        val onBlocked: () -> Unit = { sendGroupMessage(ToastOps("拉黑成功", 2000L)) }
        val onDeleted: () -> Unit = { sendGroupMessage(ToastOps("删除成功", 2000L)) }
        // The arguments are positional, so their order must match renderDiscoveryItem's parameter
        // list.
        renderDiscoveryItem(
            sharedTransitionScope, animatedContentScope, item, navHostController, viewModelProvider, selected,
            commentClick, atClick, itemAction, onCollect, onSelect, onBlocked, onDeleted
        )
        // Vertical padding is a quarter of StatusBarHeight.getStatusBarHeight() taken as dp; for
        // example, 24 gives 6.dp.
        HorizontalDivider(Modifier.padding(vertical = (StatusBarHeight.getStatusBarHeight() / 4).dp))
        // When the status read from the shared state is negative, an empty Text is appended below
        // the row.
        if (getItemState(state).status() < 0) {
            Text("")
        }
    }
}
