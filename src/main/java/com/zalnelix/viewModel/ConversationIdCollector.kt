package com.zalnelix.viewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Each emitted id goes to markMessageRecalled on the view model.
 */
class ConversationIdCollector(private val viewModel: ChatViewModel2) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collectConversationId(value)
    }

    suspend fun collectConversationId(id: String) {
        viewModel.markMessageRecalled(id)
    }
}
