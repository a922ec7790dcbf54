package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.geo.SigMsgStatusEntity
import app.state.InChatRoomState
import com.zalnelix.BitApplication
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatViewModel2 : ViewModel() {
    /**
     * Only completeFn reports back; the send-result callback passed here is a no-op, so failures
     * are not surfaced through this routine.
     */
    class SendTextRoutine(val targetId: Long, val content: String, val completeFn: (V2TIMMessage?) -> Unit):suspend() -> Unit{
        override suspend fun invoke() {
            ImRepository.sendC2CTextMessage2(
                targetId.toString(),
                content,
                completeFn,
                { _: String?, _: Int, _: V2TIMMessage? -> })
        }
    }

    /**
     * Type 1 branches on the relation status from checkRelationStatus; type 2 goes to a group. Any
     * other type sends nothing.
     */
    class SendMessageRoutine(
        type: Int,
        viewModel: ChatViewModel2,
        toId: String,
        bitApplication: BitApplication,
        sendResultFn: (String?, Int, V2TIMMessage?) -> Unit,
        content: String,
        completeFn: (V2TIMMessage?) -> Unit,
        atUserIds: MutableList<String>?
    ) : suspend () -> Unit {
        private val type = type
        private val viewModel = viewModel
        private val toId = toId
        private val content = content
        private val atUserIds = atUserIds
        private val bitApplication = bitApplication
        private val sendResultFn = sendResultFn
        private val completeFn = completeFn
        override suspend fun invoke() {
            val sendCustomMessage = SendCustomMessage(viewModel, toId, content, completeFn, type, atUserIds)
            // Built up front even though relation status 4 and plain group sends never use it.
            if (type == 1) {
                // The relation status decides whether the conversation status is recorded after sending
                when (viewModel.checkRelationStatus(toId, bitApplication)) {
                    // Status 1 sends without recording anything. Values other than 1 to 4 fall
                    // through silently with no send and no toast.
                    1 ->{
                        sendCustomMessage.invoke(sendResultFn)
                    }
                    2 ->{
                        sendCustomMessage.invoke { p0: String?, p1: Int, p2: V2TIMMessage? ->
                            sendAndNotify(viewModel, sendResultFn, bitApplication, toId, p0, p1, p2)
                        }
                    }
                    3 ->{
                        sendCustomMessage.invoke { p0: String?, p1: Int, p2: V2TIMMessage? ->
                            sendAndNotify1(viewModel, sendResultFn, bitApplication, toId, p0, p1, p2)
                        }
                    }
                    // Status 4 only shows a toast through toastOps and never sends the message.
                    4 ->{
                        sendGroupMessage(viewModel.toastOps)
                    }
                }
            } else if (type == 2) {
                // The state must be InChatRoomState or this cast throws. With no reply, the plain
                // group send runs and atUserIds must be non-null or the !! throws. A reply goes
                // out as a custom message instead.
                if ((viewModel.state.value as InChatRoomState).replyMsg==null){
                    ImRepository.sendGroupMessage(toId, content, completeFn, sendResultFn, atUserIds!!)
                }else{
                    sendCustomMessage.invoke(sendResultFn)
                }
            }
        }

        fun sendAndNotify(
            viewModel: ChatViewModel2,
            sendResultFn: (String?, Int, V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            p0: String?,
            p1: Int,
            p2: V2TIMMessage?
        ) {
            // The record upsert is launched and not awaited, so sendResultFn below usually runs
            // before the row is written.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                AltConvTypeOneRoutine(bitApplication, toId)()
            }
            sendResultFn(p0, p1, p2)
        }

        fun sendAndNotify1(
            viewModel: ChatViewModel2,
            sendResultFn: (String?, Int, V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            p0: String?,
            p1: Int,
            p2: V2TIMMessage?
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                AltConvTypeFourRoutine(bitApplication, toId)()
            }
            sendResultFn(p0, p1, p2)
        }

    }

    class SendStickerRoutine(type: Int, viewModel: ChatViewModel2, toId: String, bitApplication: BitApplication, sticker: String, completeFn: (V2TIMMessage?) -> Unit, sendSuccessFn: (V2TIMMessage?) -> Unit): suspend () -> Unit {
        private val type = type
        private val viewModel = viewModel
        private val toId = toId
        private val sticker = sticker
        private val completeFn = completeFn
        private val sendSuccessFn = sendSuccessFn
        private val bitApplication = bitApplication
        override suspend fun invoke() {
            if (type == 1) {
                when(viewModel.checkRelationStatus(toId, bitApplication)){
                    1 ->{
                        // For one-to-one sends the peer id goes first and the group slot stays
                        // empty. The type 2 branch below swaps them.
                        ImRepository.sendFaceMessage(toId, "", sticker, completeFn, sendSuccessFn)
                    }
                    2 ->{
                        ImRepository.sendFaceMessage(toId, "", sticker, completeFn, { message: V2TIMMessage? ->
                            launchConvUpdateAndNotify(viewModel, sendSuccessFn, bitApplication, toId, message)
                        })
                    }
                    3 ->{
                        ImRepository.sendFaceMessage(toId, "", sticker, completeFn, { message: V2TIMMessage? ->
                            launchConvUpdateAndNotify1(viewModel, sendSuccessFn, bitApplication, toId, message)
                        })
                    }
                    else ->{
                        sendGroupMessage(viewModel.toastOps)
                    }
                }
            } else if (type == 2) {
                ImRepository.sendFaceMessage("", toId, sticker, completeFn, sendSuccessFn)
            }
        }

        /**
         * The completeFn parameter receives the caller's sendSuccessFn, so success is reported as
         * soon as the upsert is launched.
         */
        private fun launchConvUpdateAndNotify(
            viewModel: ChatViewModel2,
            completeFn: (V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            message: V2TIMMessage?
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                bitApplication.database.chatRecordDao()
                    .upsert(SigMsgStatusEntity().apply {
                        selfId = UserStore.getCurrentUserId()
                        // toId must be numeric; toLong() throws NumberFormatException otherwise,
                        // inside the launched coroutine.
                        otherId = toId.toLong()
                        kind = 1
                    })
            }
            completeFn(message)
        }

        private fun launchConvUpdateAndNotify1(
            viewModel: ChatViewModel2,
            completeFn: (V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            message: V2TIMMessage?
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                bitApplication.database.chatRecordDao()
                    .upsert(SigMsgStatusEntity().apply {
                        selfId = UserStore.getCurrentUserId()
                        otherId = toId.toLong()
                        kind = 4
                    })
            }
            completeFn(message)
        }

    }
    // Records the conversation status between the current user and the peer
    class AltConvTypeOneRoutine(private val bitApplication: BitApplication, private val toId: String): suspend ()->Unit{
        /**
         * The upsert writes kind 1 for the current user and toId. The routine below is identical
         * except it writes kind 4.
         */
        override suspend fun invoke() {
            bitApplication.database.chatRecordDao()
                .upsert(SigMsgStatusEntity().apply {
                    selfId = UserStore.getCurrentUserId()
                    otherId = toId.toLong()
                    kind = 1
                })
        }
    }
    class AltConvTypeFourRoutine(private val bitApplication: BitApplication, private val toId: String): suspend ()->Unit{
        override suspend fun invoke() {
            bitApplication.database.chatRecordDao()
                .upsert(SigMsgStatusEntity().apply {
                    selfId = UserStore.getCurrentUserId()
                    otherId = toId.toLong()
                    kind = 4
                })
        }
    }
}
