/*
 * Same index lookup over TagsDto items: an out-of-range index throws, otherwise the result is
 * null.
 */
package com.zalnelix.ui.blog

import app.dto.TagsDto

class IndexedItemTypeLookup(
    private val items: List<TagsDto>,
) : (Int) -> Any?
{
    // 按下标访问列表项，内容类型固定为 null
    override fun invoke(index: Int): Any?
    {
        items[index]
        return null
    }
}
