/*
 * Resolves an index to items[index] and returns contentType of that element; an out-of-range index
 * throws from the list lookup.
 */
package com.zalnelix.ui.blog.newRecommon

internal class ItemContentTypeMapper(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    fun contentTypeAt(index: Int): Any? {
        return contentType(items[index])
    }

    override fun invoke(index: Int): Any? {
        return contentTypeAt(index)
    }
}
