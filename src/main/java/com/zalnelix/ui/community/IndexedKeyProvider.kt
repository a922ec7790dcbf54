/*
 * Turns an index-and-item key function into a key lookup by index over items.
 */
package com.zalnelix.ui.community

private class IndexedKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
