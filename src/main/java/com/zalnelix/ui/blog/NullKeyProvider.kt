package com.zalnelix.ui.blog

class NullKeyProvider(
    private val items: List<Any?>
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return emptyKeyAt((p1 as Number).toInt())
    }

    /**
     * Reads the item so an out-of-range index throws, even though the key is always null.
     */
    fun emptyKeyAt(index: Int): Any? {
        items[index] // Trigger index check
        return null
    }
}
