/*
 * Maps an index to key(index, items[index]); an index outside items throws.
 */
package com.zalnelix.ui.profile

class ProfileItemKeyProvider<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
