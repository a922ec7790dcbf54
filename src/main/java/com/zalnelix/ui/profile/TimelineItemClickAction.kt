/*
 * A click callback that toggles the collected state of a blog on the timeline, then pushes the
 * timeline's current blog, if any, to the blog view model.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.TimelineViewModel
import app.dto.resp.Blog
import app.state.TimeLineState

class TimelineItemClickAction(
    private val timeLineVm: TimelineViewModel,
    private val item: Blog,
    private val timeLineState: State<TimeLineState>,
    private val blogVm: BlogViewModel4
) : () -> Unit {
    override fun invoke() {
        onTimelineItemClick()
    }

    private fun onTimelineItemClick() {
        timeLineVm.toggleCollect(item)
        // Reads the state after toggleCollect, so it sends whatever current blog is held then, not
        // necessarily item; null sends nothing.
        timeLineState.value.currentBlog?.let { selectedBlog ->
                blogVm.updateBlog(selectedBlog)
        }
    }
}
