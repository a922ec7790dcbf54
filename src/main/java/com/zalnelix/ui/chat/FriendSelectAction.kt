/*
 * Zero-argument handler that passes its stored friend to onSelected.
 */
package com.zalnelix.ui.chat

import app.dto.resp.UserItem

class FriendSelectAction(
    private val onSelected: (UserItem) -> Unit,
    private val friend: UserItem
) : () -> Unit {
    override fun invoke() {
        onSelected(friend)
    }
}
