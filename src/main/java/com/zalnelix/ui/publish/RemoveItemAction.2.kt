package com.zalnelix.ui.publish

/**
 * Binds one item to removeItem so it can be passed as a no-argument action.
 */
internal class RemoveItemAction(
    private val removeItem: (Any?) -> Unit,
    private val item: Any?
) : () -> Unit {
    override fun invoke() = removeItem(item)
}
