package com.zalnelix.viewModel

import logging.LogTag
import logging.Logger
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.toChatMessage
import com.zalnelix.repository.im.ImRepository
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatViewModel2{
    private fun loadMessages(
        type: Int,
        toId: String,
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit
    ) {
        // Type 1 loads one-to-one history and type 2 loads group history. Any other type only
        // logs, and completeFn is not called.
        when (type) {
            1 ->
                ImRepository.getC2CHistoryMessagesPage(
                    toId,
                    lastMessage
                ) { msgList ->
                    launchAppendList(completeFn, msgList)
                }

            2 ->
                ImRepository.getGroupHistoryMessages(
                    toId,
                    lastMessage
                ) { msgList ->
                    launchAppendListWithLast(lastMessage, completeFn, msgList)
                }

            else -> {
                Logger.log(
                    LogTag.TXChat,
                    "第一个itemdsfieri02999 ，内容：${lastMessage?.msgID}"
                )
            }
        }
    }

    private fun loadMoreMessages(
        type: Int,
        toId: String,
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit
    ) {
        when (type) {
            1 ->
                ImRepository.getC2CHistoryMessages(
                    toId,
                    lastMessage
                ) { msgList ->
                    launchAppendMessages(lastMessage, completeFn, msgList)
                }

            2 ->
                ImRepository.getGroupHistoryMessages(
                    toId,
                    lastMessage
                ) { msgList ->
                    launchAppendMessagesWithLast(lastMessage, completeFn, msgList)
                }

            else -> {
                Logger.log(
                    LogTag.TXChat,
                    "第一个itemdsfieri02999 ，内容：${lastMessage?.msgID}"
                )
            }
        }
    }

    private fun launchAppendList(completeFn: () -> Unit, msgList: List<V2TIMMessage>?) {
        // A null page returns before launching, so completeFn is never invoked for it.
        if (msgList == null) return
        MainScopeHolder.mainScope.launch(Dispatchers.Main) {
            parseMessages(msgList, completeFn)
        }
    }

    private fun launchAppendListWithLast(
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit,
        msgList: List<V2TIMMessage>?
    ) {
        if (msgList == null) return
        MainScopeHolder.mainScope.launch(Dispatchers.Main) {
            appendMessages(lastMessage, msgList, completeFn)
        }
    }

    private suspend fun parseMessages(
        msgList: List<V2TIMMessage>,
        completeFn: (() -> Unit)?
    ) {
        try {
            // Pages are sorted by timestamp before merging, whatever order the SDK returns them
            // in.
            val sorted = msgList.sortedWith(MessageUtils.timestampComparator)

            // This path always merges as the first page, whatever lastMessage is.
            mergeMessages(true, sorted)

            getState().update { state ->
                state.copy(
                )
            }

            completeFn?.invoke()
        } catch (e: Exception) {
            Logger.v(
                LogTag.ChatLogic,
                "parseMessages select: "+e.message
            )
        }
    }

    private suspend fun appendMessages(
        lastMessage: V2TIMMessage?,
        msgList: List<V2TIMMessage>,
        completeFn: (() -> Unit)?
    ) {
        try {
            val validMsgList = msgList.sortedWith(MessageUtils.timestampComparator)

            // A null lastMessage means the newest page is being loaded. A non-null one means older
            // messages are being paged in.
            mergeMessages(firstPage = lastMessage == null, neWmessages = validMsgList)

            getState().update { state ->
                state.copy()
            }

            completeFn?.invoke()
        } catch (e: Exception) {
            Logger.v(
                LogTag.ChatLogic,
                "| appendMessages select catch: ${e.message}"
            )
            // The state is still updated and completeFn still runs after a failure, so the caller
            // is not left waiting.
            getState().update { state ->
                state.copy()
            }
            completeFn?.invoke()
        }
    }

    private fun launchAppendMessages(
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit,
        msgList: List<V2TIMMessage>?
    ) {
        if (msgList == null) return
        MainScopeHolder.mainScope.launch(Dispatchers.Main) {
            appendParseMessages(lastMessage, completeFn, msgList)
        }
    }

    private fun launchAppendMessagesWithLast(
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit,
        msgList: List<V2TIMMessage>?
    ) {
        if (msgList == null) return
        MainScopeHolder.mainScope.launch(Dispatchers.Main) {
            replaceMessages(lastMessage, msgList, completeFn)
        }
    }

    private suspend fun appendParseMessages(
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit,
        msgList: List<V2TIMMessage>
    ) {
        val validMsgList = msgList.sortedWith(MessageUtils.timestampComparator)

        mergeMessages(
            firstPage = lastMessage == null,
            neWmessages = validMsgList
        )

        // Loading is cleared before completeFn runs, so the callback sees the finished state. This
        // function has no try, so an exception from the merge skips both steps.
        getState().update { state ->
            state.copy(loading = false)
        }
        completeFn.invoke()
    }

    private suspend fun replaceMessages(
        lastMessage: V2TIMMessage?,
        msgList: List<V2TIMMessage>,
        completeFn: () -> Unit
    ) {
        val validMsgList = msgList.sortedWith(MessageUtils.timestampComparator)

        mergeMessages(
            firstPage = lastMessage == null,
            neWmessages = validMsgList
        )

        getState().update { state ->
            state.copy(loading = false)
        }
        completeFn.invoke()
    }

    // Pairs each message id with its converted chat item
    private suspend fun toMessagePairs(
        msgList: List<V2TIMMessage>?
    ): List<Pair<String, ChatMessageItem>> = coroutineScope {
        (msgList ?: emptyList()).map { msg ->
            msg.msgID to toChatMessage(msg)
        }
    }

    /**
     * Adapts a friend-list callback to a suspended caller. Entries that are null or whose userID
     * does not parse as a Long are dropped, and a null result resumes with an empty list.
     */
    private class FriendIdsCallback(private val cont: CancellableContinuation<List<Long>>) :
        (List<V2TIMFriendInfo?>?) -> Unit {
        override fun invoke(result: List<V2TIMFriendInfo?>?) {
            try {
                val ids: List<Long> =
                    result?.mapNotNull { friend ->
                        friend?.userID?.toLongOrNull()
                    } ?: emptyList()
                cont.resumeWith(Result.success(ids))
            } catch (e: Exception) {
                // Any exception thrown while mapping resumes the caller with that exception, so
                // the continuation is resumed on both paths.
                cont.resumeWith(Result.failure(e))
            }
        }
    }

    private suspend fun updateImageMessage(it: V2TIMMessage) {
        val updatedMsg: ChatMessageItem = toChatMessage(it)

        // The conversion runs in the caller's context. Only the list change switches to Main,
        // where the other list writers run.
        withContext(Dispatchers.Main) {
            updateMessageInList(updatedMsg, it)
        }
    }

    private fun updateMessageInList(updatedMsg: ChatMessageItem, it: V2TIMMessage) {
        val state = getState().value
        val txMsgList = state.txMsgList

        // Searches from the end, so if several items share the id, the most recent one is
        // replaced.
        val index = txMsgList.indexOfLast { item -> item.id == it.msgID }
        if (index >= 0 && index < txMsgList.size) {
            // The list is changed in place, so the state object is unchanged. Bumping
            // updateVersion is what tells observers to redraw.
            txMsgList[index] = updatedMsg

            Logger.log(
                LogTag.TXChat,
                "msgPoUpdate 图片地址更新: ${txMsgList[index].content}"
            )

            // 通知 UI 更新
            getState().update { state ->
                state.copy(
                    updateVersion = state.updateVersion + 1
                )
            }
        }
    }
}
