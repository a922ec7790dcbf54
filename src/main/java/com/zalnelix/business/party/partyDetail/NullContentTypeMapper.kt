package com.zalnelix.business.party.partyDetail

class NullContentTypeMapper (private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentTypeForIndex(index)

    // Items carry no content type; the item is only looked up.
    private fun contentTypeForIndex(index: Int): Any? {
        // The lookup still throws for an index outside the list.
        items[index]
        return null
    }
}
