package com.zalnelix.ui.common

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.UserItem

/** Helpers of the share and mention sheets. */
object ShareWidgets {
    /** Picks [user] for the mention list, or drops the user when already picked. */
    fun chooseUsers(ats: SnapshotStateList<UserItem>, user: UserItem) {
        if (!ats.remove(user)) ats.add(user)
    }
}
