/*
 * A stateless callback that accepts a message and does nothing with it.
 */
package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem

internal object IgnoreAudioMsgResend : (ChatMessageItem) -> Unit {
    override fun invoke(msgPo: ChatMessageItem) {
    }
}
