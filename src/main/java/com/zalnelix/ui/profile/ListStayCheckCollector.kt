/*
 * Records a timeline blog when the list stays on the same first visible item for half a second
 * while profile tab 0 is current. lastStayIndex is shared across emissions and acts as a lock.
 * Zero means idle, so later emissions do nothing while one wait is pending. The pair values are
 * read but do not affect the result.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.state.ProfileState
import app.state.TimeLineState
import com.zalnelix.viewModel.BlogViewModel4
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class ListStayCheckCollector(
    private val lastStayIndex: Ref.IntRef,
    private val listState: LazyListState,
    private val timeLineState: State<TimeLineState>,
    private val blogVm: BlogViewModel4,
    private val profileState: State<ProfileState>
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        handleStayIndex(value)
    }

    suspend fun handleStayIndex(s: Pair<Int, Int>) {
        val first = s.first
        val second = s.second
        if (lastStayIndex.element == 0 && listState.firstVisibleItemIndex > 1 && getCurrentItem(profileState).currentTab == 0) {
            lastStayIndex.element = listState.firstVisibleItemIndex
            delay(500)
            // Blogs sit two rows below list indices, so first visible index 5 maps to blogs[3].
            // The size check keeps that position in range.
            if (timeLineState.value.blogs.size > listState.firstVisibleItemIndex - 2 && lastStayIndex.element == listState.firstVisibleItemIndex) {
                blogVm.recordBlog(timeLineState.value.blogs[listState.firstVisibleItemIndex - 2])
                lastStayIndex.element = 0
            } else {
                lastStayIndex.element = 0
            }
        }
    }
}
