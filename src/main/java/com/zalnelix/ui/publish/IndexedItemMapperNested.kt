package com.zalnelix.ui.publish

class IndexedItemMapperNested(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = mapNestedItem(p1)

    /**
     * Looks up by position, then applies contentType; an out-of-range index throws.
     */
    fun mapNestedItem(index: Int): Any? = contentType(items[index])
}
