/*
 * Flow collector that maps each BlogState to its flag integer and emits that value downstream
 * unchanged.
 */
package com.zalnelix.ui.blog

import app.state.BlogState
import kotlinx.coroutines.flow.FlowCollector

class ItemIntCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<BlogState> {
    override suspend fun emit(value: BlogState) {
        downstream.emit(value.flag)
    }
}
