/*
 * Forwards each emitted blog, null included, to downstream only when isCurrentPage was true at
 * construction; otherwise every value is silently dropped.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlowCollector(
    private val downstream: FlowCollector<Blog?>,
    private val isCurrentPage: Boolean
) : FlowCollector<Blog?> {
    override suspend fun emit(value: Blog?) {
        if (isCurrentPage) {
            downstream.emit(value)
        }
    }
}
