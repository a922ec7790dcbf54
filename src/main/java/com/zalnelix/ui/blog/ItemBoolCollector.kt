/*
 * Flow collector that maps each incoming BlogState to its topBarShow flag and emits that flag
 * downstream.
 */
package com.zalnelix.ui.blog

import app.state.BlogState
import kotlinx.coroutines.flow.FlowCollector

class ItemBoolCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<BlogState> {
    override suspend fun emit(value: BlogState) {
        downstream.emit(value.topBarShow)
    }
}
