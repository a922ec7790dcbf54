/*
 * Maps each BlogState emitted upstream to its topBarShow flag and re-emits that Boolean into the
 * wrapped downstream collector.
 */
package com.zalnelix.ui.blog.newRecommon

import app.state.BlogState
import kotlinx.coroutines.flow.FlowCollector

internal class FlagFlowCollector(
    private val thisUnsafeFlow: FlowCollector<Boolean>) : FlowCollector<BlogState> {
    override suspend fun emit(value: BlogState) {
        thisUnsafeFlow.emit(value.topBarShow)
    }

}
