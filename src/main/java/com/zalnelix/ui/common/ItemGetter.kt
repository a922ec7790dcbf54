package com.zalnelix.ui.common

internal class ItemGetter(
    private val items: List<Any>
) : (Any) -> Any? {
    // Reads the item at the index and reports no content type.
    override fun invoke(input: Any): Any? {
        // Throws if the input is not a Number or the index is outside items; otherwise the result
        // is null.
        items[(input as Number).toInt()]
        return null
    }
}
