/*
 * Builds a click handler that sets the blog as current, then sets blogMoreShow to true.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import com.zalnelix.viewModel.TimelineViewModel

val BlogMoreAction = { timeLineVm: TimelineViewModel, item: Blog, blogMoreShow: MutableState<Boolean> ->
    {
        timeLineVm.setCurrentBlog(item)
        blogMoreShow.value = true
    }
}
