/*
 * Adapts a per-item content-type function to an index lookup over items, the form lazy lists take;
 * an out-of-range index throws.
 */
package com.zalnelix.ui.chat

internal class ItemContentTypeMapper(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentTypeAt(index)

    fun contentTypeAt(index: Int): Any? = contentType(items[index])
}
