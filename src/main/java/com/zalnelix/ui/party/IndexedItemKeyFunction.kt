/*
 * Adapts a key function over (index, item) into one over the index alone, reading the mutable list
 * at each call.
 */
package com.zalnelix.ui.party

import app.dto.resp.CommunityDto

class IndexedItemKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: MutableList<CommunityDto>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return itemKey(index)
    }

    fun itemKey(index: Int): Any {
        return key(index, items[index])
    }
}
