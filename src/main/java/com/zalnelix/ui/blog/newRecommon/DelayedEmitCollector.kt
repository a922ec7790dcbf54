/*
 * Adapts a collector of user ids into a collector of OthersState by forwarding each state's userId
 * downstream.
 */
package com.zalnelix.ui.blog.newRecommon

import app.state.OthersState
import kotlinx.coroutines.flow.FlowCollector

class DelayedEmitCollector(
    private val downstream: FlowCollector<Long>
) : FlowCollector<OthersState> {
    override suspend fun emit(value: OthersState) {
        downstream.emit(value.userId)
    }
}
