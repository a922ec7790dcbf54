/*
 * Holds everything a chat room screen shows as one immutable value: history, message, transfer and
 * member lists, plus paging, scroll, loading and locating flags. Scalar fields change only by
 * building a new instance. The list fields are Compose snapshot lists, so readers see changes made
 * to them in place.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalnelix.repository.im.SystemBusTransferMsg
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.MessageItem
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

/**
 * Data class copy is shallow, so every copy shares the same snapshot list instances unless a new
 * list is passed in. memberList is a read-only List and changes only when it is replaced.
 */
data class InChatRoomState(
    val historyMsgList: SnapshotStateList<Any> = mutableStateListOf(),
    val msgList: SnapshotStateList<Any> = mutableStateListOf(),
    val currentMsg: MessageItem? = null,
    val otherId: String = "",
    val flag: Int = 0,
    val firstMsgId: String = "",
    val firstScrollToBottom: Boolean = true,
    val currentListIndex: Int = 0,
    val listOffset: Int = 0,
    val txMsgList: SnapshotStateList<ChatMessageItem> = mutableStateListOf(),
    val moneyList: SnapshotStateList<SystemBusTransferMsg> = mutableStateListOf(),
    val transferUiList: SnapshotStateList<Any> = mutableStateListOf(),
    val paging: Boolean = true,
    val firstScroll: Boolean = true,
    val conversationId: String = "",
    val memberList: List<V2TIMGroupMemberFullInfo> = emptyList(),
    val groupStatus: Int = 0,
    val replyMsg: ChatMessageItem? = null,
    val locatingAtMessage: ChatMessageItem? = null,
    val chatList: SnapshotStateList<ChatMessageItem> = mutableStateListOf(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isLocating: Boolean = false,
    val updateVersion: Int = 0,
    /** The user's own member role in a group room (0 outside groups). */
    val role: Int = 0
)
