/*
 * Wraps an upstream blog flow so that collecting it routes every value through
 * FilteredFlowCollector, gated by isCurrentPage fixed at construction.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow(
    private val upstream: Flow<Blog?>,
    private val isCurrentPage: Boolean
) : Flow<Blog?> {
    override suspend fun collect(collector: FlowCollector<Blog?>) {
        upstream.collect(FilteredFlowCollector(collector, isCurrentPage))
    }
}
