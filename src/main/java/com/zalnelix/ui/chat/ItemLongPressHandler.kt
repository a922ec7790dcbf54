package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableIntState
import app.state.InChatRoomState
import androidx.compose.ui.geometry.Offset
import com.zalnelix.repository.po.ChatMessageItem
import kotlin.jvm.internal.Ref

/**
 * 处理消息项的长按事件回调。
 *
 * 该类实现 `(Offset) -> Unit`，在用户对消息项执行长按操作时，
 * 将长按位置与消息数据交给 [updateMessageItem] 处理。
 *
 * @property index 消息项在列表中的索引位置。
 * @property po 当前消息项对应的聊天消息数据 [ChatMessageItem]。
 * @property longPressMsg 记录当前长按消息的引用。
 * @property currentItemIndex 记录当前长按项索引的 [MutableIntState] 状态容器。
 * @property msgOptPos 记录消息操作菜单显示位置的 [MutableState] 状态变量。
 * @property showMsgOpt 控制消息操作菜单是否可见的 [MutableState] 状态变量。
 * @property stateDelegate 委托的状态对象。
 */
class ItemLongPressHandler(
    private val index: Int,
    private val po: ChatMessageItem,
    private val longPressMsg: Ref.ObjectRef<ChatMessageItem?>,
    private val currentItemIndex: MutableIntState,
    private val msgOptPos: MutableState<Offset>,
    private val showMsgOpt: MutableState<Boolean>,
    private val stateDelegate: State<InChatRoomState?>
) : (Offset) -> Unit {
    /**
     * Each call forwards the press offset together with values fixed at construction, so one
     * instance stays bound to a single message and index. If the item's index or message changes,
     * a new handler is needed for the update to see the new values.
     */
    override fun invoke(offset: Offset) {
        handleLongPress(offset)
    }

    // 将长按位置与消息数据交给 updateMessageItem 处理
    fun handleLongPress(offset: Offset): Unit =
        updateMessageItem(
            longPressMsg= longPressMsg,
            currentItemIndex = currentItemIndex,
            showMsgOpt = showMsgOpt,
            msgOptPos = msgOptPos,
            stateDelegate= stateDelegate,
            index = index,
            offset = offset,
            po = po,
        )
}
