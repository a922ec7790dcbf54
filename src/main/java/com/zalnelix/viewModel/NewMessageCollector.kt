package com.zalnelix.viewModel

import com.zalnelix.repository.po.ChatMessageItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each collected message, in order, to onNewMessage on the view model.
 */
class NewMessageCollector(private val viewModel: ChatViewModel2) : FlowCollector<ChatMessageItem> {
    override suspend fun emit(value: ChatMessageItem) {
        collectMessage(value)
    }

    suspend fun collectMessage(msg: ChatMessageItem) {
        viewModel.onNewMessage(msg)
    }
}
