package com.zalnelix.ui.discovery

/** Default content type: reads the item at [index] and yields null. */
class ItemProvider(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Still throws IndexOutOfBoundsException for an index outside items.
        items[index]
        return null
    }
}
