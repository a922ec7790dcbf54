/*
 * Turns a long press on one chat item into a call to updateMessageItem, passing the item's fixed
 * index and message along with the pressed Offset. The Ref and state holders are shared
 * references, so anything updateMessageItem writes to them reaches the screen that built this
 * handler.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableIntState
import app.state.InChatRoomState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import com.zalnelix.repository.po.ChatMessageItem
import kotlin.jvm.internal.Ref

internal class ShareMsgLongPressHandler(
    private val index: Int,
    private val po: ChatMessageItem,
    private val longPressMsg: Ref.ObjectRef<ChatMessageItem?>,
    private val currentItemIndex: MutableIntState,
    private val msgOptPos: MutableState<Offset>,
    private val showMsgOpt: MutableState<Boolean>,
    private val state: State<InChatRoomState>,
) : (Offset) -> Unit {
    override fun invoke(value: Offset) {
        onLongPress(value)
    }

    fun onLongPress(value: Offset) {
        updateMessageItem(longPressMsg, currentItemIndex, msgOptPos, showMsgOpt, state, index, value, po)
    }
}
