/*
 * On every scroll emission this forwards video selection handling, then, when info display is
 * enabled, picks the blog whose list item shows the most pixels in the viewport and stores it in
 * the profile view model. The emitted pair is not read; all geometry comes from the list state's
 * layout info.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalnelix.viewModel.ProfileViewModel
import kotlinx.coroutines.flow.FlowCollector
import app.state.TimeLineState
import app.state.OthersState

class MostVisibleItemCollector(
    private val listState: LazyListState,
    private val profileVm: ProfileViewModel,
    private val othersState: State<OthersState>,
    private val canShowInfo: MutableState<Boolean>,
    private val timeLineState: State<TimeLineState>
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        // Runs on every emission, whether or not canShowInfo is set.
        handleVideoSelectionEvent(
            profileVm = profileVm,
            listState = listState,
            othersState = othersState,
        )
        if(canShowInfo.value){
            val layoutInfo = listState.layoutInfo
            val viewportHeight = layoutInfo.viewportEndOffset
            // Visible pixels per item: an item cut off at the top gives size + offset (size 600,
            // offset -200 gives 400), otherwise viewport end minus offset, capped at size and floored at 0.
            val visibleItems = layoutInfo.visibleItemsInfo.map { itemInfo ->
                val remainingSpace = if (itemInfo.offset < 0) {
                    (itemInfo.size + itemInfo.offset).coerceAtLeast(0)
                } else {
                    minOf(viewportHeight - itemInfo.offset, itemInfo.size).coerceAtLeast(0)
                }
                // Items are matched to blogs by lazy-list key, and visible items with no matching
                // blog are dropped from the comparison.
                val blog = timeLineState.value.blogs.find { it.key == itemInfo.key }
                if (blog != null) {
                    blog to remainingSpace
                } else null
            }.filterNotNull()
            // On a tie maxByOrNull keeps the earliest item in visible order; with no matched items
            // the view model is left unchanged.
            visibleItems.maxByOrNull { it.second }?.first?.let {
                profileVm.setMaxVisibleBlog(it)
            }
        }
    }
}
