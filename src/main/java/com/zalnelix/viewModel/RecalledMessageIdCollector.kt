/*
 * Collects a flow of recalled message ids and passes each one to the chat view model's
 * markMessageRecalled, in the order the flow emits them.
 */
package com.zalnelix.viewModel

import kotlinx.coroutines.flow.FlowCollector

class RecalledMessageIdCollector(private val viewModel: ChatViewModel2) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collectRecalledMessageId(value)
    }

    suspend fun collectRecalledMessageId(msgId: String) {
        viewModel.markMessageRecalled(msgId)
    }
}
