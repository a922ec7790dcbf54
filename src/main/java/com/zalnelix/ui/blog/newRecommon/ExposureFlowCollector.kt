/*
 * Forwards each emitted blog, null included, to the downstream collector when isCurrentPage is
 * true and drops it otherwise.
 */
package com.zalnelix.ui.blog.newRecommon

import kotlinx.coroutines.flow.FlowCollector
import app.dto.resp.Blog

internal class ExposureFlowCollector(
    private val downstream: FlowCollector<Blog?>,
    private val isCurrentPage: Boolean,
) : FlowCollector<Blog?> {
    override suspend fun emit(value: Blog?) {
        if (isCurrentPage) {
            downstream.emit(value)
        }
    }
}
