package com.zalnelix.ui.profile

class ItemContentTypeProvider<Item>(
    private val items: List<Item>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return getItemContentType(index)
    }

    // All items share the same (null) content type
    fun getItemContentType(index: Int): Any? {
        // The lookup still throws for an out-of-range index, even though its result is unused.
        items[index]
        return null
    }
}
