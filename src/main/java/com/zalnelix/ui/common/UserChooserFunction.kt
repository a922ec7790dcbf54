/*
 * Wraps the selection callback: each chosen UserItem is handed, with the ats list, to
 * ShareWidgets.chooseUsers.
 */
package com.zalnelix.ui.common

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.UserItem

internal class UserChooserFunction(
    private val ats: SnapshotStateList<UserItem>
) : (UserItem) -> Unit {
    override fun invoke(input: UserItem): Unit = ShareWidgets.chooseUsers(ats, input)
}
