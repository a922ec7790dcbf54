/*
 * Turns a two-argument key function into a lookup that maps a numeric index to key(index,
 * items[index]).
 */
package com.zalnelix.ui.blog

class ItemKeyLookup(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {

    override fun invoke(index: Any?): Any? {
        return keyedItemAt((index as Number).toInt())
    }

    fun keyedItemAt(index: Int): Any? {
        return key(index, items[index])
    }
}
