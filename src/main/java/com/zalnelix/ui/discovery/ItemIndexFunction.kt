/*
 * Wraps a list as a one-argument function that accepts any numeric index.
 */
package com.zalnelix.ui.discovery

class ItemIndexFunction(private val items: List<Any?>) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // A non-Number argument throws ClassCastException; fractions truncate, so 2.7 reads index
        // 2.
        return getItem((index as Number).toInt())
    }

    fun getItem(i: Int): Any? {
        items[i]
        return null
    }
}
