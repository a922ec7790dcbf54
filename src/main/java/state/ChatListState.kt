package state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.geo.BlogDraftEntity

/** The saved drafts that the draft list shows, newest first, and the ids checked in its manage mode; both lists are filled in place. */
data class ChatListState(
    val chats: SnapshotStateList<BlogDraftEntity> = mutableStateListOf(),
    val selectedIds: SnapshotStateList<Long> = mutableStateListOf(),
)
