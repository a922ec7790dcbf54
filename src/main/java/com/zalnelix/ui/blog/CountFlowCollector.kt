/*
 * Flow collector adapter that maps each BlogState to its flag and re-emits that Int downstream.
 */
package com.zalnelix.ui.blog

import app.state.BlogState

class CountFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Int>
) : kotlinx.coroutines.flow.FlowCollector<BlogState> {
    override suspend fun emit(value: BlogState) {
        downstream.emit(value.flag)
    }
}
