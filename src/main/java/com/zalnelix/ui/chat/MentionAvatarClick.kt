/*
 * Avatar click handler that asks for a mention of a message's sender. It looks up the member whose
 * userID equals the message's selfId in the room's memberList. If one is found, it publishes a
 * ChatMentionRequest with a freshly bumped key.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableIntState
import app.state.InChatRoomState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalnelix.repository.po.ChatMessageItem

class MentionAvatarClick(
    private val stateDelegate: State<InChatRoomState>,
    private val po: ChatMessageItem,
    private val avatarMentionRequestKey: MutableIntState,
    private val avatarMentionRequest: MutableState<ChatMentionRequest?>
) : () -> Unit {
    override fun invoke() {
        // firstOrNull takes the first match. With no match, neither the key nor the request
        // changes.
        val info = stateDelegate.value.memberList.firstOrNull { it.userID == po.selfId }
        if (info != null) {
            // A new key makes every request distinct, even for the same member
            avatarMentionRequestKey.intValue = avatarMentionRequestKey.intValue + 1
            avatarMentionRequest.value = ChatMentionRequest(info, avatarMentionRequestKey.intValue)
        }
    }
}
