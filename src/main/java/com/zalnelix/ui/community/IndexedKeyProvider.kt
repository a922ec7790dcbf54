package com.zalnelix.ui.community

private class IndexedKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    /**
     * Key gets both the index and the item. The index must be within items.
     */
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }
}
