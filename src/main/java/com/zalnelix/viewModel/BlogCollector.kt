/*
 * Passes each Blog emitted by a flow to TimelineViewModel.syncBlog and drops null values.
 */
package com.zalnelix.viewModel

import app.dto.resp.Blog
import kotlinx.coroutines.flow.FlowCollector

class BlogCollector(private val viewModel: TimelineViewModel) : FlowCollector<Blog?> {
    override suspend fun emit(value: Blog?) {
        value?.let { viewModel.syncBlog(it) }
    }
}
