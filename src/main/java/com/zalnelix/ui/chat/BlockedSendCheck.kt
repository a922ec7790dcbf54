/*
 * Before sending text, reloads the block list from the view model. It then either sends the
 * message or posts a toast saying the other user is blocked.
 */
package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.viewModel.ChatViewModel2
import kotlinx.coroutines.CoroutineScope

internal class BlockedSendCheck(
    private val vm: ChatViewModel2,
    private val otherUserId: Long?,
    private val sendTextMessage: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Called on every invoke; the scope argument is not used.
        val blacklist = vm.refreshBlacklist()
        if (otherUserId in blacklist) {
            sendGroupMessage(ToastOps("您已拉黑对方，无法发送消息"))
        } else {
            sendTextMessage()
        }
    }
}
