package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem

/**
 * Completion callback for resendMessage. It ignores the message it receives.
 */
internal object MessageDismissHandler : (ChatMessageItem) -> Unit {
    override fun invoke(message: ChatMessageItem) {
    }
}
