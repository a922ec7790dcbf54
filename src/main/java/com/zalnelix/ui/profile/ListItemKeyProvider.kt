/*
 * Turns a boxed list index into a key by passing the index and the element at it to key; an index
 * past the end of items throws before key runs.
 */
package com.zalnelix.ui.profile


class ListItemKeyProvider(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = keyAt((index as Number).toInt())

    fun keyAt(index: Int): Any? = key(index, items[index])
}
