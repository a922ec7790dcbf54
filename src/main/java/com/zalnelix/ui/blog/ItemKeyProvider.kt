/*
 * Builds each row's key by calling key with the index and items[index].
 */
package com.zalnelix.ui.blog

class ItemKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * An index outside items throws before key is called.
     */
    fun keyAt(index: Int): Any = key.invoke(index, items[index])
    override fun invoke(index: Int): Any = keyAt(index)
}
