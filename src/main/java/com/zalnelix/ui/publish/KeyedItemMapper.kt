/*
 * Key adapter for lazy lists: it passes both the index and the item at that index to key and
 * returns the result.
 */
package com.zalnelix.ui.publish

class KeyedItemMapper(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapKeyedItem(index)

    fun mapKeyedItem(index: Int): Any? = key(index, items[index])
}
