/*
 * Returns null for every numeric index, but reads items[index] first, so an out-of-range index
 * still throws.
 */
package com.zalnelix.ui.blog

class NullKeyProvider(
    private val items: List<Any?>
) : (Any?) -> Any? {

    override fun invoke(index: Any?): Any? {
        return emptyKeyAt((index as Number).toInt())
    }

    fun emptyKeyAt(index: Int): Any? {
        items[index] // Trigger index check
        return null
    }
}
