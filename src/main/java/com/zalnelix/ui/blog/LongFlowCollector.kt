/*
 * Flow collector adapter that re-emits each OthersState's userId downstream as a Long.
 */
package com.zalnelix.ui.blog

import app.state.OthersState

class LongFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Long>
) : kotlinx.coroutines.flow.FlowCollector<OthersState> {
    override suspend fun emit(value: OthersState) {
        downstream.emit(value.userId)
    }
}
