package com.zalnelix.ui.chat

// Resolves the key of the item at a lazy list index.
class LazyItemKeyFunctionB(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException and is never clamped.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
