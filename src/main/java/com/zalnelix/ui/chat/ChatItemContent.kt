package com.zalnelix.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import app.geo.ChatAiEntity
import app.state.ChatState

class ChatItemContent(
    private val items: List<ChatAiEntity>,
    private val state: State<ChatState>
) {

    @Composable
    fun LazyItemScope.renderItem(
        index: Int
    ) {
        val item = items[index]
        // The row is drawn from the entity and its index (the AI chat list's own row).
        AIChatMsgItem(item, index)
    }
}
