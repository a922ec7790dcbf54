package com.zalnelix.ui.profile

import app.dto.resp.BlogCommunityDto

/**
 * Always returns null. An index outside items still throws IndexOutOfBoundsException.
 */
class ListItemAccessor(private val items: List<BlogCommunityDto>) : (Int) -> Any? {
    // Reads the item at the index; no content type is given.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
