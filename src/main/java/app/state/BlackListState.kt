package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.UserItem

/**
 * The blocked users and the one picked for unblocking ([item], at [index] in the list, -1 when none);
 * copy() shares the list, so [count] is raised to publish a change.
 */
data class BlackListState(
    val users: SnapshotStateList<UserItem> = mutableStateListOf(),
    var item: UserItem? = null,
    var index: Int = -1,
    val count: Int = 0,
) {
    val items: List<UserItem> get() = users

    fun addUser(user: UserItem) {
        item = user
        index = users.indexOf(user)
    }
}
