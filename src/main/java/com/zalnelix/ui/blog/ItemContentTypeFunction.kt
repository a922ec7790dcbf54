/*
 * Maps a lazy-list index to a content type by looking up that BlogCommunityDto and passing it to
 * contentType.
 */
package com.zalnelix.ui.blog

import app.dto.resp.BlogCommunityDto

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<BlogCommunityDto>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = contentTypeAt((index as Number).toInt())
    fun contentTypeAt(index: Int): Any? {
        val typeOf = contentType
        val item = items[index]
        return typeOf(item)
    }
}
