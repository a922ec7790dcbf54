/*
 * Index mapper that returns null, but it still reads items at the index, so an out-of-range index
 * throws.
 */
package com.zalnelix.ui.publish

class NullItemMapper(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapNullItem(index)

    fun mapNullItem(index: Int): Any? {
        items[index]
        return null
    }
}
