/*
 * Turns an index into the key of items at that index through key, giving an index-based key
 * lookup.
 */
package com.zalnelix.ui.chat

internal class ItemKeyMapper(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = keyAt(index)

    fun keyAt(index: Int): Any? = key(items[index])
}
