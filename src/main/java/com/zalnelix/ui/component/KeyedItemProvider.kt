package com.zalnelix.ui.component

import app.dto.resp.CommentDto

// Builds the lazy list key for the item at the given index.
internal class KeyedItemProvider(
    private val key: (Int, CommentDto) -> Any,
    private val items: List<CommentDto>,
): (Int) -> Any {
    override fun invoke(index: Int): Any {
          return itemAt(index)
    }

    fun itemAt(it: Int): Any {
        // items[it] throws for an out-of-range index; keys must be unique, as lazy lists reject
        // duplicate keys.
        return key.invoke(it, items[it])
    }
}
