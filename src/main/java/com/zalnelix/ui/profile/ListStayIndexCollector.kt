/*
 * Collects scroll updates and, once the same first visible item has stayed first for half a
 * second, records the blog at that position through the blog view model. The shared IntRef holds
 * the index under test, with 0 meaning no check is pending.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.zalnelix.viewModel.BlogViewModel4
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.state.TimeLineState
import app.state.OthersState

class ListStayIndexCollector(
    private val lastStayIndex: Ref.IntRef,
    private val listState: LazyListState,
    private val timeLineState: State<TimeLineState>,
    private val blogVm: BlogViewModel4,
    private val othersState: State<OthersState>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(s: Pair<Int, Int>) {
        val index = s.first
        val offset = s.second
        // A check starts only when none is pending, the first visible index exceeds 1, and page 0
        // is current.
        if(lastStayIndex.element == 0 && listState.firstVisibleItemIndex > 1 && othersState.value.currentPage == 0){
            lastStayIndex.element = listState.firstVisibleItemIndex
            delay(500)
            // The blog index is the list index minus 2: first visible item 5 maps to blogs[3],
            // recorded only if blogs has more than 3 entries and item 5 is still first after the
            // wait; both branches return the ref to 0.
            if(timeLineState.value.blogs.size > listState.firstVisibleItemIndex - 2 && lastStayIndex.element == listState.firstVisibleItemIndex){
                blogVm.recordBlog(timeLineState.value.blogs[listState.firstVisibleItemIndex - 2])
                lastStayIndex.element = 0
            }else{
                lastStayIndex.element = 0
            }
        }
    }
}
