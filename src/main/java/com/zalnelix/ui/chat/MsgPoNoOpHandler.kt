/*
 * Single shared callback that takes a chat message item and returns immediately.
 */
package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem

/**
 * 默认的回调处理器，不执行任何操作。
 *
 * 该类实现 `(ChatMessageItem) -> Unit`，作为空实现使用。
 */
object MsgPoNoOpHandler : (ChatMessageItem) -> Unit {
    override fun invoke(msgPo: ChatMessageItem) = Unit
}
