package com.zalnelix.ui.chat

// Resolves the content type of the item at a lazy list index.
class LazyItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException and is never clamped.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
