/*
 * Index-based content-type lookup: contentType receives items[index], and an index outside items
 * throws.
 */
package com.zalnelix.ui.publish

class IndexedItemMapperNested(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapNestedItem(index)

    fun mapNestedItem(index: Int): Any? = contentType(items[index])
}
