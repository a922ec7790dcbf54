package com.zalnelix.ui.component

/** Maps a list index to the content type of the item at that index. */
class ItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {

    /**
     * A non-Number index throws ClassCastException; an out-of-range index throws on lookup.
     */
    override fun invoke(index: Any?): Any? = contentTypeAt((index as Number).toInt())

    fun contentTypeAt(index: Int): Any? = contentType.invoke(items[index])
}
