/*
 * Produces a lazy list key for an index by passing the index and the blog at that index to the
 * supplied key function.
 */
package com.zalnelix.ui.creator

import app.dto.resp.CreationBlog

class KeyedItemFactory(
    private val key: (Int, CreationBlog) -> Any,
    private val items: List<CreationBlog>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyFor(index)
    private fun keyFor(i: Int) = key(i, items[i])
}
