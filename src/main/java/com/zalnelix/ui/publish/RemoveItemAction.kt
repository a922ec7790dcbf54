/*
 * Click callback bound to one item. Invoking it passes that item, which may be null, to
 * removeItem.
 */
package com.zalnelix.ui.publish

class RemoveItemAction(
    private val removeItem: (Any?) -> Unit,
    private val item: Any?
) : () -> Unit {
    fun invokeRemove() {
        removeItem(item)
    }

    override fun invoke() {
        invokeRemove()
    }
}
