/*
 * Binds one user to an item-tap callback as a no-argument action, and each call runs itemTap with
 * that user.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.UserItem

class ItemTapAction(
    private val itemTap: (UserItem) -> Unit,
    private val user: UserItem,
) : () -> Unit {
    fun tapItem() {
        itemTap(user)
    }

    override fun invoke() = tapItem()
}
