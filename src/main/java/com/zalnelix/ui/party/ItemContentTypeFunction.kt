package com.zalnelix.ui.party

import app.dto.resp.CommunityDto

/**
 * Content type provider for the grid. The index must lie within items.
 */
class ItemContentTypeFunction(
    private val items: MutableList<CommunityDto>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return itemContentType(index)
    }

    fun itemContentType(index: Int): Any? {
        // Every item shares the same (null) content type.
        items[index]
        return null
    }
}
