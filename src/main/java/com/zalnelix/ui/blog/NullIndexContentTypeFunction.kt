/*
 * Gives a null content type for every index, though reading items[index] still throws when out of
 * range.
 */
package com.zalnelix.ui.blog

/**
 * 空内容类型函数
 * 职责：为LazyColumn提供内容类型
 */
class NullIndexContentTypeFunction(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return when (items[index]) {
            else -> null
        }
    }
}
