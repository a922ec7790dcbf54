package com.zalnelix.ui.creator

import app.dto.resp.CreationBlog

/**
 * Every index yields null, so all rows share one content type.
 */
class ItemTypeFactory(
    private val items: List<CreationBlog>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentTypeAt(index)

    // Items carry no content type; the lookup only checks the index
    private fun contentTypeAt(i: Int): Any? {
        items[i]
        return null
    }
}
