package com.zalnelix.viewModel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state.OutChatRoomState
import com.zalnelix.AppConfig
import com.zalnelix.appScope
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.po.fromConversation
import com.zalnelix.repository.po.ConversationPo
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.repository.store.ChatDraftStore
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class MessageListViewModel : ViewModel() {
    val state = MutableStateFlow(OutChatRoomState())
    val backgroundUri = MutableStateFlow<Uri?>(null)

    fun checkFriend(otherId: String) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.clearC2CHistory(otherId).let { success ->
                withContext(Dispatchers.Main) {
                    if (success) {
                        state.update { s ->
                            s.conversationList.map { entry ->
                                if (entry.otherId == otherId) {
                                    // Entries are changed in place, so every entry for this
                                    // otherId shows an empty preview.
                                    entry.content = ""
                                }
                                entry
                            }
                            s.copy(flag = s.flag + 1)
                        }
                    }
                }
            }
        }
    }

    fun quitGroup(groupId: String) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.quitGroup(groupId)
        }
    }

    fun clearSelectedRoom() {
        state.update { s ->
            s.copy(
                currentRoom = ConversationPo(),
                selectedMessage = null,
                messageMuteEnabled = false,
                messageMuteUpdating = false,
                messageMuteUserId = ""
            )
        }
    }

    fun removeConversation(conversationId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                s.conversationList.removeAll { it.conversation == conversationId }
                // Lists inside the state are changed in place, so returning `s` alone gives an
                // equal state. Copying with `flag + 1` gives a new, unequal value that StateFlow
                // emits.
                s.copy(flag = s.flag + 1)
            }
        }
    }

    fun refreshRoomList() {
        state.update { s ->
            addLocalEntries(s, s.groupSize)
            sortRooms(s)
            s.copy(flag = s.flag + 1)
        }
    }

    private fun refreshApplicationBadge(list: List<V2TIMGroupApplication>) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                val hasPending = list.any { it.handleStatus == 0 }
                upsertRoom(s, newGroupNoticeRoom(if (hasPending) 1 else 0))
                sortRooms(s)
                s.copy(flag = s.flag + 1)
            }
        }
    }

    fun refreshNoticeCounts() {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                val count = s.mailUnreadCount + 1
                upsertRoom(s, newMailboxRoom(count))
                sortRooms(s)
                s.copy(flag = s.flag + 1, mailUnreadCount = count)
            }
        }
    }

    fun loadConversations(
        isInit: Boolean = false,
        conversationList: List<V2TIMConversation>?,
    ) {
        // A one-slot array so the update lambda can set the flag. The group-application check then
        // runs after the update, not inside it.
        val shouldRefreshGroupNotice = booleanArrayOf(false)
        val excludeIds = setOf(
            "at_system_notice", "at_social_notice",
            "at_social_at_notice", "at_follow_publish_notice"
        )
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                if (isInit) {
                    s.conversationList.clear()
                    addLocalEntries(s, s.groupSize)
                    shouldRefreshGroupNotice[0] = true
                }
                conversationList?.filter { it.userID !in excludeIds }
                    ?.forEach { conv ->
                        val mapped = conv.fromConversation()
                        // Entries are deduplicated by conversation id. An entry already in the
                        // list, including a local one, is kept and the incoming one is dropped.
                        if (s.conversationList.none { it.conversation == mapped.conversation }) {
                            s.conversationList.add(mapped)
                        }
                    }
                sortRooms(s)
                s.copy(flag = s.flag + 1)
            }
            if (shouldRefreshGroupNotice[0]) {
                checkGroupApplications()
            }
        }
    }

    fun setGroupList(
        isInit: Boolean,
        groupList: List<ConversationPo>,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                if (isInit) {
                    s.groupList.clear()
                }
                s.groupList.addAll(groupList)
                s.copy(groupSize = s.groupList.size)
            }
            refreshRoomList()
        }
    }

    fun deleteConversation(id: String) {
        // The local draft is cleared at once, before the server-side delete runs on IO.
        ChatDraftStore.saveDraft(id, "")
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.deleteConversation2(id)
        }
    }

    fun setBackground(
        background: Uri,
        completeFn: () -> Unit,
    ) {
        viewModelScope.launch {
            backgroundUri.value = Uri.EMPTY
            delay(50)
            // Setting Uri.EMPTY first and then the real URI makes collectors see a change even
            // when the same URI is set again, since StateFlow drops a value equal to the current
            // one.
            backgroundUri.value = background
            completeFn.invoke()
        }
    }

    fun setUnreadFlag(unread: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                s.copy(
                    isUnread = unread
                )
            }
        }
    }

    fun loadMessageMute(userId: String) {
        if (userId.isEmpty()) {
            return
        }
        state.update { s ->
            s.copy(messageMuteUpdating = true, messageMuteUserId = userId)
        }
        // Marks the mute state as updating for this user until one of the two callbacks reports
        // back.
        ImRepository.getC2CReceiveMessageOpt2(
            userId,
            { status -> updateRoomStatus(userId, status) },
            { code, msg -> resetRoomIfMatching(userId, code, msg) })
    }

    fun setPinned(
        conversationID: String?,
        isPinned: Boolean,
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                val list = s.conversationList.toMutableList()
                val idx = list.indexOfFirst { it.conversation == conversationID }
                if (idx >= 0) {
                    // Regular chats get top 1 or 0, while local entries use Int.MAX_VALUE.
                    list[idx].top = if (isPinned) 1 else 0
                    s.conversationList.clear()
                    s.conversationList.addAll(list)
                    sortRooms(s)
                }
                s.copy(flag = s.flag + 1)
            }
        }
    }

    fun checkGroupApplications() {
        // When group notices are hidden, the type 4 room is removed instead of querying
        // applications.
        if (!AppPrefs.isChatNoticeShown) {
            viewModelScope.launch(Dispatchers.Main) {
                state.update { s ->
                    removeRoomsOfType(s, 4)
                    s.copy(flag = s.flag + 1)
                }
            }
        } else {
            ImRepository.getGroupApplicationList2 { list ->
                refreshApplicationBadge(list)
            }
        }
    }

    fun resetState() {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                s.strangerList.clear()
                s.conversationList.clear()
                s.groupList.clear()
                val emptyRoom = ConversationPo()
                s.copy(
                    flag = s.flag + 1,
                    currentRoom = emptyRoom,
                    selectedMessage = null,
                    isUnread = false,
                    isEditing = false,
                    isNotice = false,
                    isSearching = false,
                    unreadCount = 0,
                    noticeType = 0,
                    listOffset = 0,
                    mailUnreadCount = 0,
                    groupSize = 0
                )
            }
            backgroundUri.value = null
            // Runs after the reset so the local entries are rebuilt with mailUnreadCount 0 and
            // isNotice false.
            refreshRoomList()
        }
    }

    fun setPendingCount(size: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                s.copy(listOffset = size)
            }
        }
    }

    fun setUnreadCounts(
        unreadCount: Int,
        noticeType: Int,
    ) {
        state.update { s ->
            s.copy(
                unreadCount = unreadCount,
                noticeType = noticeType
            )
        }
    }

    fun setUnreadCount(unreadCount: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                upsertRoom(s, newMailboxRoom(unreadCount))
                sortRooms(s)
                s.copy(flag = s.flag + 1, mailUnreadCount = unreadCount)
            }
        }
    }

    private fun removeRoomsOfType(
        s: OutChatRoomState,
        type: Int,
    ) {
        s.conversationList.removeAll { it.roomType == type }
    }

    fun setRoomTop(
        id: String,
        isTop: Boolean,
        completeFn: () -> Unit,
    ) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.pinConversation2(id, isTop)
            completeFn.invoke()
        }
    }

    fun addFriend(
        userId: String,
        enabled: Boolean,
        onError: () -> Unit,
    ) {
        if (userId.isEmpty()) {
            return
        }
        // Only one mute change runs at a time. Calls made while one is pending are ignored, with
        // no callback.
        if (state.value.messageMuteUpdating) {
            return
        }
        state.update { s ->
            s.copy(messageMuteUserId = userId, messageMuteUpdating = true)
        }
        ImRepository.setC2CReceiveMessageOpt2(
            userId, enabled,
            { updateRoomToggle(userId, enabled) },
            { code, msg -> resetRoomThenComplete(onError, userId, code, msg) })
    }

    private fun updateRoomToggle(
        roomId: String,
        enabled: Boolean,
    ) {
        state.update { s ->
            if (s.messageMuteUserId == roomId) {
                s.currentRoom.muted = if (enabled) 1 else 0
                s.copy(flag = s.flag + 1, messageMuteEnabled = enabled, messageMuteUpdating = false)
            } else {
                s
            }
        }
    }

    private fun resetRoomThenComplete(
        onComplete: () -> Unit,
        roomId: String,
        code: Int,
        message: String,
    ) {
        state.update { s ->
            if (s.messageMuteUserId == roomId) {
                s.copy(messageMuteUpdating = false)
            } else {
                s
            }
        }
        // `onComplete` runs even when the state was left unchanged because the target changed.
        onComplete()
    }

    private fun updateRoomStatus(
        roomId: String,
        status: Int,
    ) {
        state.update { s ->
            if (s.messageMuteUserId == roomId) {
                // Status 0 means not muted. Any other status counts as muted.
                s.currentRoom.muted = if (status == 0) 0 else 1
                s.copy(flag = s.flag + 1, messageMuteEnabled = status != 0, messageMuteUpdating = false)
            } else {
                s
            }
        }
    }

    private fun resetRoomIfMatching(
        roomId: String,
        code: Int,
        message: String,
    ) {
        state.update { s ->
            if (s.messageMuteUserId == roomId) {
                s.copy(messageMuteUpdating = false)
            } else {
                s
            }
        }
    }

    fun selectRoom(room: ConversationPo, type: UserRelation = UserRelation.Friend) {
        // Read before the update because `room` may alias an entry whose atMessageSeq is reset
        // below.
        val atSeq = room.atMessageSeq
        state.update { s ->
            val roomIndex = s.conversationList.indexOfFirst { it.conversation == room.conversation }
            // Sets isUnread from the global unread counter before the room's own unread count is
            // cleared.
            setLoading(AppConfig.chatUnreadCount.get() > 0)
            when (type) {
                UserRelation.Friend -> {
                    // roomIndex is -1 when the room is not in the list. In that case no entry is touched
                    // and only currentRoom is filled.
                    if (s.conversationList.isNotEmpty() && s.conversationList.size > roomIndex && roomIndex >= 0) {
                        s.conversationList[roomIndex].unreads = 0
                        s.conversationList[roomIndex].isAtMe = false
                        s.conversationList[roomIndex].atMessageSeq = 0L
                    }
                }

                UserRelation.Stranger -> {

                }
            }
            s.currentRoom.apply {
                otherId = room.otherId
                msgId = room.msgId
                selfId = room.selfId
                background = room.background
                content = room.content
                draft = room.draft
                msgStatus = room.msgStatus
                kind = room.kind
                unreads = 0
                profile = room.profile
                top = room.top
                muted = room.muted
                nickname = room.nickname
                alias = room.alias
                conversation = room.conversation
                atMessageSeq = atSeq
            }
            s.copy(flag = s.flag + 1)
        }
        // The local unread count is cleared at once, and the server-side clear follows on IO.
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.clearConversationUnread(room.conversation)
        }
    }

    private fun setLoading(loading: Boolean) {
        state.update { s ->
            s.copy(
                isUnread = loading
            )
        }
    }

    fun setNoticeEnabled(notice: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                upsertRoom(s, newNoticeRoom(notice))
                sortRooms(s)
                s.copy(flag = s.flag + 1, noticeCount = 0, isNotice = notice)
            }
        }
    }

    fun updateGroupAvatar(groupId: String, avatarUrl: String) {
        state.update { s ->
            if (s.currentRoom.otherId == groupId) {
                s.currentRoom.profile = avatarUrl
            }
            val rooms = s.conversationList.toMutableList()
            rooms.forEach { item ->
                if (item.otherId == groupId && item.chatType == 2) {
                    item.profile = avatarUrl
                }
            }
            val groups = s.groupList.toMutableList()
            groups.forEach { item ->
                if (item.otherId == groupId) {
                    item.profile = avatarUrl
                }
            }
            s.conversationList.clear()
            s.conversationList.addAll(rooms)
            s.groupList.clear()
            s.groupList.addAll(groups)
            s.copy(flag = s.flag + 1)
        }
    }

    fun upsertRoom(newRoom: ConversationPo) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                val list = s.conversationList.toMutableList()
                val index = list.indexOfFirst { it.conversation == newRoom.conversation }
                if (index >= 0) {
                    list[index] = newRoom
                } else {
                    list.add(newRoom)
                }
                s.conversationList.clear()
                s.conversationList.addAll(list)
                sortRooms(s)
                s.copy(flag = s.flag + 1)
            }
        }
    }

    /**
     * 移除指定 roomType + 替换成新 room
     */
    private fun upsertRoom(
        s: OutChatRoomState,
        room: ConversationPo,
    ) {
        // Keyed by roomType, not conversation id, so at most one room of this type stays. The new
        // room replaces every existing room of the same type.
        val list = s.conversationList
            .filter { it.roomType != room.roomType }
            .toMutableList()
        list.add(room)
        s.conversationList.clear()
        s.conversationList.addAll(list)
    }

    private fun addLocalEntries(
        s: OutChatRoomState,
        groupCount: Int,
    ) {
        val localEntries = buildLocalEntries(s, groupCount)
        localEntries.forEach { entry -> upsertRoom(s, entry) }
    }

    private fun buildLocalEntries(
        s: OutChatRoomState,
        groupCount: Int,
    ): List<ConversationPo> {
        val groupEntry = ConversationPo().apply {
            roomType = 5
            conversation = "local_group_type"
            // Offsets below Long.MAX_VALUE keep local entries' update times distinct. The notice
            // room is -10, groups -20, mailbox -30 and public mailbox -31.
            updateTime = Long.MAX_VALUE - 20
            top = Int.MAX_VALUE
            content = "共有$groupCount 个群组"
        }
        val localEntries = mutableListOf(groupEntry)
        if (AppPrefs.isChatNoticeShown) {
            // Keeps the current badge, or starts with 1 when there is none. `checkGroupApplications`
            // later corrects it from the real application list.
            val existingNotice = s.conversationList.firstOrNull { it.roomType == 4 }
            localEntries.add(newGroupNoticeRoom(existingNotice?.unreads ?: 1))
        }
        // Notices that came at the IM login or while another page showed set only the app's flags.
        localEntries.add(newNoticeRoom(s.isNotice || AppConfig.isInteractiveNotice.get() || AppConfig.isAtCountNotice.get() || AppConfig.isSystemCountNotice.get()))
        localEntries.add(newMailboxRoom(s.mailUnreadCount))
        localEntries.add(newPublicMailboxRoom())
        return localEntries
    }

    private fun newGroupNoticeRoom(pendingCount: Int) = ConversationPo().apply {
        roomType = 4
        conversation = "local_group_notice"
        updateTime = Long.MAX_VALUE - 10
        top = Int.MAX_VALUE
        content = "去处理加群申请"
        unreads = pendingCount
    }

    private fun newMailboxRoom(unreadCount: Int) = ConversationPo().apply {
        roomType = 6
        conversation = "local_mailbox"
        updateTime = Long.MAX_VALUE - 30
        top = Int.MAX_VALUE
        unreads = unreadCount
        // For example, 3 gives "3封未读", while 0 or a negative count gives the empty-mailbox text.
        content = if (unreadCount > 0) "${unreadCount}封未读" else "暂无未读信件"
    }

    private fun newNoticeRoom(notice: Boolean) = ConversationPo().apply {
        roomType = 2
        conversation = "local_notice"
        // Unlike the other local entries, this one uses the current time, so its position follows
        // the time of each rebuild.
        updateTime = System.currentTimeMillis()
        top = Int.MAX_VALUE
        content = if (notice) "有未读通知，点击查看~" else "没有未读消息"
    }

    private fun newPublicMailboxRoom() = ConversationPo().apply {
        roomType = 7
        conversation = "local_public_mailbox"
        updateTime = Long.MAX_VALUE - 31
        top = Int.MAX_VALUE
        content = "拆开一封，遇见另一种生活"
    }

    fun setLastMessage(
        conversationId: String,
        otherId: String,
        nickname: String,
        profile: String,
        chatType: Int,
        content: String,
    ) {
        if (conversationId.isNotBlank()) {
            ChatDraftStore.saveDraft(conversationId, content)
            viewModelScope.launch(Dispatchers.Main) {
                state.update { s ->
                    val list = s.conversationList.toMutableList()
                    val idx = list.indexOfFirst { it.conversation == conversationId }
                    // Blank content, such as spaces only, is stored as an empty draft.
                    val nextContent = content.ifBlank { "" }
                    if (idx >= 0) {
                        list[idx].draft = nextContent
                        // Clearing a draft leaves updateTime alone, so the chat keeps its place. Only
                        // a non-empty draft moves it up.
                        if (nextContent.isNotEmpty()) {
                            list[idx].updateTime = System.currentTimeMillis()
                        }
                    } else if (nextContent.isNotEmpty()) {
                        list += ConversationPo().apply {
                            this.conversation = conversationId
                            this.otherId = otherId
                            this.nickname = nickname
                            this.profile = profile
                            this.chatType = chatType
                            this.roomType = 0
                            this.draft = nextContent
                            this.updateTime = System.currentTimeMillis()
                        }
                    }
                    s.currentRoom.draft = nextContent
                    s.conversationList.clear()
                    s.conversationList.addAll(list)
                    sortRooms(s)
                    s.copy(flag = s.flag + 1)
                }
            }
        }
    }

    private fun sortRooms(s: OutChatRoomState) {
        val sorted = s.conversationList.toMutableList()
            .sortedWith(ConversationOrder.getConversationComparator())
        // Clear and addAll keep the same list instance held by the state.
        s.conversationList.clear()
        s.conversationList.addAll(sorted)
    }
}
