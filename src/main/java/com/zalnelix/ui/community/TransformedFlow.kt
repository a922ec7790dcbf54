/*
 * Wraps a flow so that collectors see only its false values, filtered through
 * FilteredFlowCollector.
 */
package com.zalnelix.ui.community

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TransformedFlow(
    private val upstream: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(FilteredFlowCollector(collector))
    }
}
