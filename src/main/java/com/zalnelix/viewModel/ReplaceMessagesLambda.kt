package com.zalnelix.viewModel

import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.flow.update

suspend fun ChatViewModel2.replaceMessagesLambda(
    lastMessage: V2TIMMessage?,
    list: List<V2TIMMessage>,
    completeFn: () -> Unit
) {
    // A null lastMessage marks a history load; messages are merged oldest-to-newest by timestamp.
    this.mergeMessages(
        isHistory = lastMessage == null,
        newMessages = list.sortedWith(MessageUtils.timestampComparator)
    )
    this.state.update { it.copy(flag = false) }
    completeFn.invoke()
}
