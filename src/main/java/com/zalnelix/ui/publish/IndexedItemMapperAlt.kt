/*
 * Maps a list index to the content type of the item stored there by calling contentType on it.
 */
package com.zalnelix.ui.publish

class IndexedItemMapperAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapIndexedItem(index)

    fun mapIndexedItem(index: Int): Any? = contentType(items[index])
}
