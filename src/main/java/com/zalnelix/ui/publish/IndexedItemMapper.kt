/*
 * Content-type adapter for lazy lists: it reads the item at the index and returns what contentType
 * gives for it.
 */
package com.zalnelix.ui.publish

class IndexedItemMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapItemAt(index)

    fun mapItemAt(index: Int): Any? = contentType(items[index])
}
