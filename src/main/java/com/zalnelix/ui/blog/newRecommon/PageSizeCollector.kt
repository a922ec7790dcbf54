/*
 * Collector that maps each upstream BlogState to its flag field and emits that Int into the
 * wrapped downstream collector.
 */
package com.zalnelix.ui.blog.newRecommon

import app.state.BlogState
import kotlinx.coroutines.flow.FlowCollector

internal class PageSizeCollector(
    private val thisUnsafeFlow: FlowCollector<Int>
) : FlowCollector<BlogState> {
    override suspend fun emit(value: BlogState) {
        thisUnsafeFlow.emit(value.flag)
    }
}
