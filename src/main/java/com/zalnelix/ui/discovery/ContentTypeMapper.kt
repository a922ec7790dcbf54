package com.zalnelix.ui.discovery

/** Maps each element of [items] to a content type via [contentType]. */
class ContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(row: Int): Any? {
        // row must be a valid index of items, otherwise this throws.
        val element = items[row]
        return contentType(element)
    }
}
