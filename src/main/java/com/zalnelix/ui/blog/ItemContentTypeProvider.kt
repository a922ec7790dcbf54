/*
 * Gives every list index the same fixed content type, whatever the index.
 */
package com.zalnelix.ui.blog

class ItemContentTypeProvider(
    private val items: List<Any?>
) : (Int) -> Any {
    fun contentTypeAt(index: Int): Any = "latest_blog"
    override fun invoke(index: Int): Any = contentTypeAt(index)
}
