/*
 * Acts as an index-to-content-type function for a lazy list, returning null for every index in
 * range.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

class ItemContentTypeFunction(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentTypeAt(index)
    }

    fun contentTypeAt(index: Int): Any? {
        items[index]
        return null
    }
}
