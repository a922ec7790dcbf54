/*
 * Draws one chat-room row in a lazy list. The item's question appears as full-width, left-aligned
 * text cut to two lines with an ellipsis, and tapping the row calls roomClick with that item.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.geo.ChatAiEntity

class ChatRoomItemContent(
    private val items: List<ChatAiEntity>,
    private val roomClick: (ChatAiEntity) -> Unit
){

    @Composable
    fun LazyItemScope.renderChatItem(
        index: Int
    ) {
        // An index outside items throws here.
        val item = items[index]
        Text(
            text = item.question,
            modifier = Modifier.fillMaxWidth()
                .clickable { roomClick(item) },
            textAlign = TextAlign.Left,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
