package app.state

import com.zalnelix.repository.po.ConversationPo

/**
 * The chat tab: the conversation list with the local entries (groups, notices, mailbox), the
 * selected room and its mute switch. The lists are changed in place; [flag] is raised to emit.
 */
data class OutChatRoomState(
    val conversationList: MutableList<ConversationPo> = mutableListOf(),
    val groupList: MutableList<ConversationPo> = mutableListOf(),
    val strangerList: MutableList<ConversationPo> = mutableListOf(),
    val flag: Int = 0,
    val currentRoom: ConversationPo = ConversationPo(),
    val selectedMessage: ConversationPo? = null,
    val messageMuteEnabled: Boolean = false,
    val messageMuteUpdating: Boolean = false,
    val messageMuteUserId: String = "",
    val groupSize: Int = 0,
    val mailUnreadCount: Int = 0,
    val noticeCount: Int = 0,
    val isUnread: Boolean = false,
    val isEditing: Boolean = false,
    val isNotice: Boolean = false,
    val isSearching: Boolean = false,
    val unreadCount: Int = 0,
    val noticeType: Int = 0,
    val listOffset: Int = 0,
)
