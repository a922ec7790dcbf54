/*
 * A no-argument click callback that makes this blog the timeline's current blog and then raises
 * the flag that shows the more menu.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.TimelineViewModel
import app.dto.resp.Blog

class BlogMoreClickAction(
    private val timeLineVm: TimelineViewModel,
    private val item: Blog,
    private val blogMoreShow: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBlogMore()
    }

    private fun showBlogMore() {
        // The blog is selected before the flag flips, so observers of the flag find it already
        // set.
        timeLineVm.setCurrentBlog(item)
        blogMoreShow.value = true
    }
}
