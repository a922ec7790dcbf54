/*
 * Action that copies the current scroll position of a LazyListState into ListPositionViewModel,
 * storing the first visible item index and then its pixel offset within that item.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyListState
import com.zalnelix.viewModel.ListPositionViewModel

internal class ResetListStateAction(
    private val listVm: ListPositionViewModel,
    private val listState: LazyListState
) : () -> Unit {
    fun resetListState() {
        // 保存当前列表位置
        listVm.setIndex(listState.firstVisibleItemIndex, 1)
        listVm.setOffset(listState.firstVisibleItemScrollOffset, 1)
    }

    override fun invoke() {
        resetListState()
    }
}
