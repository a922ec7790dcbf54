/*
 * Returns null for every index, yet items[index] still throws when the index is out of range.
 */
package com.zalnelix.ui.profile

class EmptyItemKeyProvider<T>(
    private val items: List<T>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
