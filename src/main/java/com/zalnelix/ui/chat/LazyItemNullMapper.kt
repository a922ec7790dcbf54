package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem

class LazyItemNullMapper(
    private val items: List<ChatMessageItem>
) : (Int) -> Any? {
    /**
     * An out-of-range index still throws because the item is read.
     */
    override fun invoke(index: Int): Any? {
        // The item is still read, but no content type is given
        items[index]
        return null
    }
}
