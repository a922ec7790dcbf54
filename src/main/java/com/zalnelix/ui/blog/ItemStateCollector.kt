/*
 * Flow collector that extracts the SearchType from each BlogState and emits that value to the
 * downstream collector.
 */
package com.zalnelix.ui.blog

import app.state.BlogState
import app.state.SearchType
import kotlinx.coroutines.flow.FlowCollector

class ItemStateCollector(
    private val downstream: FlowCollector<SearchType>,
) : FlowCollector<BlogState> {
    override suspend fun emit(value: BlogState) {
        downstream.emit(value.type)
    }
}
