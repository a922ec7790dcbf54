package model

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tencent.imsdk.v2.V2TIMGroupApplication

/** The group join requests that the chat list shows; the list is filled in place. */
data class ChatListState(
    val chats: SnapshotStateList<V2TIMGroupApplication> = mutableStateListOf(),
)
