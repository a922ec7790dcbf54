package com.zalnelix.ui.common

internal class ItemGetter2(
    private val items: List<Any>
) : (Any) -> Any? {
    // Reads the item at the index and reports no content type.
    override fun invoke(input: Any): Any? {
        // Non-Number input or an out-of-range index throws before null is returned.
        items[(input as Number).toInt()]
        return null
    }
}
