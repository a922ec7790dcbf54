/*
 * Adapts a two-argument key function into an index-only one by looking up the item at that index.
 */
package com.zalnelix.ui.blog.newRecommon

private class LazyItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return itemKey(index)
    }

    fun itemKey(index: Int): Any {
        return key(index, items[index])
    }
}
