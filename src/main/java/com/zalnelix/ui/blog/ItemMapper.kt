/*
 * Maps a list position to the content type of the item at that position.
 */
package com.zalnelix.ui.blog

class ItemMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Any?) -> Any? {
    /**
     * Throws if the index is not a Number or is out of range.
     */
    override fun invoke(index: Any?): Any? = mapItem((index as Number).toInt())
    fun mapItem(i: Int) = contentType(items[i])
}
