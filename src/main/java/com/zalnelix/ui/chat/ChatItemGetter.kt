package com.zalnelix.ui.chat

import app.geo.ChatAiEntity

class ChatItemGetter(
    private val items: List<ChatAiEntity>
) : (Int) -> Any? {

    // Looks the item up but supplies no content type
    override operator fun invoke(index: Int): Any? {
        // An index outside the list still throws IndexOutOfBoundsException.
        items[index]
        return null
    }
}
