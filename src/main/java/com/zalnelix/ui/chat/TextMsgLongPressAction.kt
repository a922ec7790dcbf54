/*
 * Long-press handler for a text message. It bundles the item's index and message with the shared
 * option-menu state, and passes them and the touch Offset to updateMessageItem on every long
 * press.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableIntState
import app.state.InChatRoomState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import com.zalnelix.repository.po.ChatMessageItem
import kotlin.jvm.internal.Ref

class TextMsgLongPressAction(
    private val index: Int,
    private val po: ChatMessageItem,
    private val longPressMsg: Ref.ObjectRef<ChatMessageItem?>,
    private val currentItemIndex: MutableIntState,
    private val msgOptPos: MutableState<Offset>,
    private val showMsgOpt: MutableState<Boolean>,
    private val stateDelegate: State<InChatRoomState?>
) : (Offset) -> Unit {
    /**
     * All fields are set at construction, so one instance serves one list item at one index.
     */
    override fun invoke(offset: Offset) {
        updateMessageItem(longPressMsg, currentItemIndex, msgOptPos, showMsgOpt, stateDelegate, index, offset, po)
    }
}
