/*
 * Turns a key lambda taking index and item into an index-only key function by reading
 * items[index].
 */
package com.zalnelix.ui.blog

/**
 * 关注项键函数
 * 职责：为LazyColumn提供项键
 */
class FollowedItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
