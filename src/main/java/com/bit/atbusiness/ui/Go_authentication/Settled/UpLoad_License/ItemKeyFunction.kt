/*
 * Adapts a key function of index and item into an index-only function by looking up the item
 * first.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

class ItemKeyFunction(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return keyAt(index)
    }

    fun keyAt(index: Int): Any? {
        return key(index, items[index])
    }
}
