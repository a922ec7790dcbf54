/*
 * Reports a blog exposure only if the blog is still in the window 500 ms after a true value
 * arrives.
 */
package com.zalnelix.ui.profile

import app.dto.resp.Blog
import logging.LogTag
import logging.Logger
import com.zalnelix.viewModel.BlogViewModel4
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class WindowBlogExposureCollector(
    private val isInWindow: MutableState<Boolean>,
    private val blogVm: BlogViewModel4,
    private val blog: Blog
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) return
        // Example: true arrives and the flag turns false at 300 ms, so nothing is reported.
        delay(500)
        if (isInWindow.value) {
            blogVm.reportExposure(blog.id)
            Logger.log(LogTag.Blog, "timeline曝光度接口调用")

        }

    }
}
