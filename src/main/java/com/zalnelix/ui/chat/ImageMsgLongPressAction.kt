/*
 * Long-press handler for an image message in the chat list. It keeps the item's list index and
 * message together with the screen's shared option state, and on each press hands them and the
 * press Offset to updateMessageItem.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableIntState
import app.state.InChatRoomState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import com.zalnelix.repository.po.ChatMessageItem
import kotlin.jvm.internal.Ref

class ImageMsgLongPressAction(
    private val index: Int,
    private val po: ChatMessageItem,
    private val longPressMsg: Ref.ObjectRef<ChatMessageItem?>,
    private val currentItemIndex: MutableIntState,
    private val msgOptPos: MutableState<Offset>,
    private val showMsgOpt: MutableState<Boolean>,
    private val stateDelegate: State<InChatRoomState?>
) : (Offset) -> Unit {
    /**
     * longPressMsg is a Ref box, so any write to its element is seen by every holder of that same
     * box.
     */
    override fun invoke(offset: Offset) {
        updateMessageItem(longPressMsg, currentItemIndex, msgOptPos, showMsgOpt, stateDelegate, index, offset, po)
    }
}
