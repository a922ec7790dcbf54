/*
 * Maps an index to key(items[index]), turning a key function over elements into an index-based key
 * lookup.
 */
package com.zalnelix.ui.blog.newRecommon

internal class ItemKeyMapper(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    fun itemKeyAt(index: Int): Any {
        return key(items[index])
    }

    override fun invoke(index: Int): Any {
        return itemKeyAt(index)
    }
}
