/*
 * Binds one index to a removal callback as a no-argument action.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

class RemoveItemAction(
    private val onRemove: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    fun removeItem() {
        onRemove(index)
    }

    override fun invoke() {
        removeItem()
    }
}
