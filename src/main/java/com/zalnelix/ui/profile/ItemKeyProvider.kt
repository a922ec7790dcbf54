/*
 * Turns an (index, item) key function into an index-only function object over a fixed list.
 */
package com.zalnelix.ui.profile

class ItemKeyProvider<Item>(
    private val key: (Int, Item) -> Any,
    private val items: List<Item>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return getItemKey(index)
    }

    fun getItemKey(index: Int): Any {
        return key(index, items[index])
    }
}
