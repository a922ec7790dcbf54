package com.zalnelix.ui.common

internal class ItemGetter4(
    private val items: List<Any>
) : (Any) -> Any? {
    // Reads the item at the index and reports no content type.
    override fun invoke(input: Any): Any? {
        // A non-Number input or an index outside items throws; any valid index yields null.
        items[(input as Number).toInt()]
        return null
    }
}
