/*
 * Adapts an item-based key function to lookups by index over items.
 */
package com.zalnelix.ui.community

private class MappedKeyProvider<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
