/*
 * Gives null for any index, but reading items[index] first still throws on a bad index.
 */
package com.zalnelix.ui.profile

class EmptyItemProvider<T>(
    private val items: List<T>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
