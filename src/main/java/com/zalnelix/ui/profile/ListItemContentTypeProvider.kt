/*
 * Maps a boxed list index to a content type for the elements of items.
 */
package com.zalnelix.ui.profile


class ListItemContentTypeProvider(
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = contentTypeAt((index as Number).toInt())

    /**
     * Yields null for every in-range index, whether the element there is null or not; an
     * out-of-range index throws.
     */
    fun contentTypeAt(index: Int): Any? = items[index]?.let { null }
}
