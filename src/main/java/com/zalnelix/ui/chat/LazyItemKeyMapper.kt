/*
 * Turns a list index into key(index, items[index]). An index outside items throws.
 */
package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem

class LazyItemKeyMapper(
    private val key: (Int, ChatMessageItem) -> Any,
    private val items: List<ChatMessageItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
