/*
 * Deletes the message's IM object and, only on reported success, removes the item from the shown
 * list.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.im.ImRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun ChatViewModel2.revokeMessageLambda(item: ChatMessageItem) {
    val tempMessage = item.v2TIMMessage
    // An item with no v2TIMMessage is ignored and no callback fires.
    tempMessage?.let { message ->
        ImRepository.deleteMessage(message) { success ->
            if (success) {
                // The list removal runs on the main dispatcher inside viewModelScope, whatever
                // thread the callback came from.
                viewModelScope.launch(Dispatchers.Main) {
                    this@revokeMessageLambda.state.value.txMsgList.remove(item)
                }
            }
        }
    }
}
