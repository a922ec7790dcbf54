/*
 * A cold flow: each collection collects the upstream pair flow through a VisibleItemCollector.
 * That wrapper turns every upstream pair into exactly one emission of the most visible blog, or
 * null, to the given collector.
 */
package com.zalnelix.ui.blog

import app.state.FollowBlogState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VisibleItemFlow(
    private val upstream: Flow<Pair<Int, Int>>,
    private val listState: LazyListState,
    private val state: State<FollowBlogState>,
) : Flow<Blog?> {
    override suspend fun collect(collector: FlowCollector<Blog?>) {
        upstream.collect(VisibleItemCollector(collector, listState, state))
    }
}
