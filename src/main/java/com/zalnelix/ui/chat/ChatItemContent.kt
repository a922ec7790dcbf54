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
        // Reading state.value here makes a change to showMenu recompose each item.
        aiChatMsgItem(item, state.value.showMenu)
    }
}
