/*
 * Resend callback for text messages that does nothing with its argument.
 */
package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem

object IgnoreTextMsgResend : (ChatMessageItem) -> Unit {
    override fun invoke(msgPo: ChatMessageItem) = Unit
}
