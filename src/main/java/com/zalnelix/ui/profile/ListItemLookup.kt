package com.zalnelix.ui.profile

import app.dto.TagsDto

/**
 * Always returns null. An index outside items still throws IndexOutOfBoundsException.
 */
class ListItemLookup(private val items: List<TagsDto>) : (Int) -> Any? {

    // Reads the item at the index; no content type is given.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
