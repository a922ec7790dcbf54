/*
 * Resend callback for sticker messages that ignores its message.
 */
package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem

object IgnoreStickerMsgResend : (ChatMessageItem) -> Unit {
    override fun invoke(msgPo: ChatMessageItem) {
    }
}
