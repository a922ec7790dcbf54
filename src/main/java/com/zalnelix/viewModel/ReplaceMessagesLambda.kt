/*
 * Merges a page of messages, sorted by timestamp, into the view model, then clears the loading
 * flag and calls completeFn.
 */
package com.zalnelix.viewModel

import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.flow.update

suspend fun ChatViewModel2.replaceMessagesLambda(
    lastMessage: V2TIMMessage?,
    list: List<V2TIMMessage>,
    completeFn: () -> Unit
) {
    this.mergeMessages(
        firstPage = lastMessage == null,
        neWmessages = list.sortedWith(MessageUtils.getTimestampComparator())
    )
    this.state.update { it.copy(isLoading = false) }
    completeFn.invoke()
}
