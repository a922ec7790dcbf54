/*
 * Turns an item content-type function into an index-based one through items[index].
 */
package com.zalnelix.ui.chat

import app.geo.ChatAiEntity

class ChatContentTypeFunction(
    private val contentType: (ChatAiEntity) -> Any?,
    private val items: List<ChatAiEntity>
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
