/*
 * Forwards only values equal to false to the downstream collector; each value must be a Boolean,
 * or the cast fails.
 */
package com.zalnelix.ui.community

import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlowCollector(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (!(value as Boolean)) {
            downstream.emit(value)
        }
    }
}
