package com.zalnelix.ui.component

// Content type of every item is null; the item is still read by index.
internal class PlaceholderItemProvider(
    private val items: List<Any?>
): (Int) -> Any? {
    override fun invoke(index: Int): Nothing? {
         return nullItemAt(index)
    }
    fun nullItemAt(i: Int): Nothing? {
         // Reading items[i] throws for an out-of-range index before null is returned.
         items[i]
        return null
    }
}
