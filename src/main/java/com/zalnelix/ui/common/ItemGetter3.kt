package com.zalnelix.ui.common

internal class ItemGetter3(
    private val items: List<Any>
) : (Any) -> Any? {
    // Reads the item at the index and reports no content type.
    override fun invoke(input: Any): Any? {
        // Throws for non-Number input or an index outside items; otherwise null is returned.
        items[(input as Number).toInt()]
        return null
    }
}
