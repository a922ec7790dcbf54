/*
 * Toggles the collect state of a timeline blog and copies the resulting current blog into the blog
 * view model.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.TimeLineState
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.TimelineViewModel

class TimelineItemAction(

    private val timeLineVm: TimelineViewModel,
    private val item: Blog,
    private val timeLineState: State<TimeLineState>,
    private val blogVm: BlogViewModel4,

    ) : () -> Unit {

    override fun invoke() {
        timeLineVm.toggleCollect(item)
        // Nothing is pushed when the timeline has no current blog, so then the blog view model
        // keeps its old copy.
        timeLineState.value.currentBlog?.let {
            blogVm.updateBlog(it)
        }
    }
}
