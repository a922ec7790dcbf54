/*
 * Maps a lazy-list index to a content type by taking that TagsDto and passing it to contentType.
 * The index must be a Number within range.
 */
package com.zalnelix.ui.blog

import app.dto.TagsDto

class TagContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<TagsDto>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = contentTypeAt((index as Number).toInt())
    fun contentTypeAt(index: Int): Any? {
        val typeOf = contentType
        val item = items[index]
        return typeOf(item)
    }
}
