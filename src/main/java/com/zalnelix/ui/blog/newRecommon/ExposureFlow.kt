/*
 * Wraps an upstream blog flow so that collecting it routes every value through an
 * ExposureFlowCollector gated by isCurrentPage.
 */
package com.zalnelix.ui.blog.newRecommon

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.dto.resp.Blog

private class ExposureFlow(
    private val upstream: Flow<Blog?>,
    private val isCurrentPage: Boolean,
) : Flow<Blog?> {
    override suspend fun collect(collector: FlowCollector<Blog?>) {
        upstream.collect(ExposureFlowCollector(collector, isCurrentPage))
    }
}
