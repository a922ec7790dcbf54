/*
 * Turns a two-argument key function into an index-to-key lambda by looking up the item at that
 * index.
 */
package com.zalnelix.business.party.partyDetail

class ItemKeyMapper(private val key: (Int, Any?) -> Any,
                    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyForIndex(index)
    private fun keyForIndex(index: Int): Any = key(index, items[index])
}
