package com.zalnelix.viewModel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.zalnelix.BitApplication
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.po.toChatMessage
import com.zalnelix.repository.singleChat.CustomMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.readDuration
import com.tencent.imsdk.v2.V2TIMMessage
import app.geo.SigMsgStatusEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

class ChatViewModel2 : ViewModel2() {
    suspend fun quitGroupCoroutine(groupId: String) {
        ImRepository.quitGroup2(groupId, { success, message ->
            if (success) {
                // Both outcomes are reported as a toast, and a failure also carries the SDK
                // message.
                sendGroupMessage(ToastOps("退群成功"))
            } else {
                sendGroupMessage(ToastOps("退群失败! $message"))
            }
        })
    }

    suspend fun retrySendMessageCoroutine(msg: ChatMessageItem) {
        if (msg.v2TIMMessage != null) {
            val message = msg.v2TIMMessage
            ImRepository.revokeMessage2(message!!, { success ->
                if (success) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // Runs only after revokeMessage2 reports success, so kind is set to -1
                        // only for a revoked message.
                        msg.kind = -1
                        val currentState = state.value
                        val index = currentState.txMsgList.indexOf(msg)
                        // indexOf gives -1 when the item is no longer in the list; the update is
                        // skipped then.
                        if (index >= 0 && index < currentState.txMsgList.size) {
                            currentState.txMsgList[index] = msg
                            // The list is changed in place, so bumping flag is what gives the
                            // state a new value for observers.
                            state.update { it.copy(flag = it.flag + 1) }
                        }
                    }
                }
            })
        }
    }

    suspend fun loadQuotedMessageCoroutine(msgId: String, completeFn: (ChatMessageItem?) -> Unit) {
        val v2TIMMessage = ImRepository.findMessageById(msgId)
        val chatMessage = if (v2TIMMessage != null) toChatMessage(v2TIMMessage) else null
        // completeFn always runs on the main thread, with either result.
        withContext(Dispatchers.Main) {
            val currentState = state.value
            // A message found by id is passed on only if it belongs to the open conversation. A
            // missing message or one from another conversation yields null.
            if (chatMessage != null && chatMessage.conversationId == currentState.otherId) {
                completeFn.invoke(chatMessage)
            } else {
                completeFn.invoke(null)
            }
        }
    }

    suspend fun sendBlogShareMessageCoroutine(
        otherId: Long,
        blogId: Long,
        completeFn: (V2TIMMessage) -> Unit
    ) {
        val idStr = otherId.toString()
        val json = JsonUtils.json
        val customMessage = CustomMessage(
            -1,
            blogId.toString()
        )
        val jsonStr = json.encodeToString(customMessage)
        // The share is sent as a custom C2C message whose JSON holds -1 and the blog id as text.
        ImRepository.sendCustomC2CMessage(idStr, jsonStr, completeFn)
    }

    suspend fun sendMediaMessageCoroutine(
        type: Int, toId: String,
        bitApplication: BitApplication,
        uri: Uri,
        completeFn: (V2TIMMessage) -> Unit,
        sendSuccessFn: (V2TIMMessage) -> Unit,
        onError: () -> Unit,
    ) {
        // Type 1 sends to a user id after a relation check. Type 2 passes toId in the other id
        // slot. Any other type sends nothing and calls no callback.
        when (type) {
            1 -> {
                // Status 2 and 3 also store a chat status record once the message is sent
                when (checkRelationStatus(toId, bitApplication)) {
                    1 -> {
                        ImRepository.sendSoundMessage(
                            uri, readDuration(uri.path ?: ""),
                            toId, "", completeFn, sendSuccessFn
                        )
                    }

                    2 -> {
                        ImRepository.sendSoundMessage(
                            uri, readDuration(uri.path ?: ""),
                            toId, "",
                            completeFn,
                            sendSuccessFn = {
                                viewModelScope.launch(Dispatchers.IO) {
                                    val old = bitApplication.database.chatRecordDao()
                                    val sigMsgStatusEntity = SigMsgStatusEntity()
                                    sigMsgStatusEntity.selfId = UserStore.selfId
                                    // toId must parse as a Long here, or the insert coroutine
                                    // fails.
                                    sigMsgStatusEntity.otherId = toId.toLong()
                                    sigMsgStatusEntity.kind = 1
                                    old.insertSigMsgStatus(sigMsgStatusEntity)
                                }
                                sendSuccessFn.invoke(it)
                            }
                        )
                    }

                    3 -> {
                        ImRepository.sendSoundMessage(
                            uri, readDuration(uri.path ?: ""),
                            toId, "", completeFn, sendSuccessFn = {
                                viewModelScope.launch(Dispatchers.IO) {
                                    val old = bitApplication.database.chatRecordDao()
                                    val sigMsgStatusEntity = SigMsgStatusEntity()
                                    sigMsgStatusEntity.selfId = UserStore.selfId
                                    sigMsgStatusEntity.otherId = toId.toLong()
                                    sigMsgStatusEntity.kind = 4
                                    old.insertSigMsgStatus(sigMsgStatusEntity)
                                }
                                sendSuccessFn.invoke(it)
                            }
                        )
                    }

                    4 -> {
                        onError.invoke()
                        sendGroupMessage(toastOps)
                    }
                }
            }

            2 -> {
                ImRepository.sendSoundMessage(
                    uri, readDuration(uri.path ?: ""),
                    "", toId, completeFn, sendSuccessFn
                )
            }
        }
    }
}
