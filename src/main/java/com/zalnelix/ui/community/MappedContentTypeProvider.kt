/*
 * Adapts an item-based contentType function to lookups by index over items.
 */
package com.zalnelix.ui.community

private class MappedContentTypeProvider<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
