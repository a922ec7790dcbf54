/*
 * Adapts a per-item contentType function to index lookups; an index outside items throws.
 */
package com.zalnelix.ui.publish

internal class IndexedContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
