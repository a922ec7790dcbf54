package com.zalnelix.ui.publish

class IndexedItemMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = mapItemAt(p1)

    /**
     * An index outside items throws; contentType receives the item, not the index.
     */
    fun mapItemAt(index: Int): Any? = contentType(items[index])
}
