/*
 * Turns an index into key(index, items[index]), so the index must lie within items.
 */
package com.zalnelix.ui.profile

class KeyedItemProvider<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
