/*
 * Receives IM SDK message events and routes them. A revocation pushes the message ID onto
 * ImRepository's recall flow. A new message is checked against ImRepository.lastMsgId and then
 * handled in an IO coroutine in the shared main scope. Reserved sender IDs carry JSON notices,
 * which are decoded with parseJson and passed to TxNoticeHandler, the follow view model or the
 * transfer confirmation. Any other sender gets a status row saved and is emitted as a chat
 * message, and group messages are emitted too.
 */
package com.zalnelix.repository.im

import app.dto.resp.NoticeMsgDto
import app.dto.resp.UserPublishNoticeDto
import app.geo.FollowPublishNoticeEntity
import app.geo.SigMsgStatusEntity
import logging.LogTag
import logging.Logger
import com.zalnelix.AppHelper
import com.zalnelix.BitApplication
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.po.toChatMessage
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.TransferViewModel
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString

class NewMessageListener(
    private val followVm: FollowsViewModel,
    private val application: BitApplication,
    private val transferVm: TransferViewModel,
    private val navController: AppRouteActions
) : V2TIMAdvancedMsgListener() {

    override fun onRecvMessageRevoked(msgId: String?, info: V2TIMUserFullInfo?, reason: String?) {
        super.onRecvMessageRevoked(msgId, info, reason)
        msgId?.let {
            // emit suspends, so the ID is sent from a coroutine on the IO dispatcher rather than
            // inside this callback.
            MainScopeHolder.mainScope.launch(Dispatchers.IO) {
                ImRepository.mutableMessageRecallFlow.emit(msgId)
            }
        }
    }

    override fun onRecvNewMessage(message: V2TIMMessage?) {
        super.onRecvNewMessage(message)
        // A null message yields the text "null" here, which is compared and stored like any ID.
        val messageId = message?.msgID.toString()

        // Only the immediately previous ID is kept. For example, the same msgID delivered twice in
        // a row is handled once, but a repeat after a different message is handled again.
        if (messageId != ImRepository.lastMsgId.value) {
            MainScopeHolder.mainScope.launch(Dispatchers.IO) {
                val msg = message ?: return@launch
                // Messages without a userID skip this routing and reach only the group check
                // below.
                msg.userID?.let { id ->
                    when (id) {
                        "at_social_at_notice" -> {
                            // Both notice senders decode the same NoticeMsgDto and pass the sender
                            // id so the handler can tell them apart. A decode failure is logged by
                            // parseJson and the message is dropped.
                            val content = msg.textElem.getText()
                            val noticeResult = content.parseJson<NoticeMsgDto>()
                            if (noticeResult.isSuccess) {
                                val data = noticeResult.getOrNull()!!
                                TxNoticeHandler.onNoticeMessage(data, id)
                            }
                            // Returning here keeps notice messages out of the group emit below.
                            return@launch
                        }
                        "at_social_notice" -> {
                            val content = msg.textElem.getText()
                            val noticeResult = content.parseJson<NoticeMsgDto>()
                            if (noticeResult.isSuccess) {
                                val data = noticeResult.getOrNull()!!
                                TxNoticeHandler.onNoticeMessage(data, id)
                            }
                            return@launch
                        }
                        "at_follow_publish_notice" -> {
                            val content = msg.textElem.getText()
                            val noticeResult = content.parseJson<UserPublishNoticeDto>()
                            if (noticeResult.isSuccess) {
                                val data = noticeResult.getOrNull()!!
                                followVm.saveFollow(
                                    application,
                                    FollowPublishNoticeEntity(
                                        user_id = data.userId,
                                        create_time = data.createTime.toLong()
                                    )
                                )
                                // The conversation ID is this sender ID with a c2c_ prefix, so its
                                // unread count is cleared after each saved follow notice.
                                ImRepository.clearConversationUnread("c2c_at_follow_publish_notice")
                            }
                            return@launch
                        }
                        "at_system_notice" -> {
                            val content = msg.textElem.getText()
                            val noticeResult = content.parseJson<SystemNotice>()
                            if (noticeResult.isSuccess) {
                                val data = noticeResult.getOrNull()!!
                                // Kinds 131, 134 and 135 clear the session and then the stored
                                // user before the notice is handled; every other kind goes
                                // straight to the handler.
                                if (data.kind == 131 || data.kind == 134 || data.kind == 135) {
                                    TokenManager.clearSession()
                                    TokenManager.checkToken()
                                    UserStore.clearUser()
                                    TxNoticeHandler.onSystemNotice(data)
                                } else {
                                    val content = data.content
                                    TxNoticeHandler.onSystemNotice(data)
                                }
                            }
                            return@launch
                        }
                        "at_transfer" -> {
                            val content = msg.textElem.getText()
                            val transMsgResult = content.parseJson<SystemBusTransferMsg>()
                            if (transMsgResult.isSuccess) {
                                val data = transMsgResult.getOrNull()!!
                                // The transfer flow runs in its own coroutine on the Default
                                // dispatcher, so this IO coroutine returns without waiting for it.
                                MainScopeHolder.mainScope.launch(Dispatchers.Default) {
                                    transferConfirmCoroutine(transferVm, data, navController)
                                }
                            }
                            return@launch
                        }
                        else -> {
                            val myappContext =
                                AppHelper.ctx as BitApplication
                            val chatRecordDao =
                                myappContext.database.syncDao

                            val chatStatus = SigMsgStatusEntity()
                            // If a field cannot be set, the error is only logged and the row is
                            // still saved with what was set before. For example, a non-numeric id
                            // makes toLong throw after selfId is set.
                            try {
                                chatStatus.selfId = UserStore.getSelfId()
                                chatStatus.otherId = id.toLong()
                                chatStatus.kind = 2
                            } catch (ex: Exception) {
                                Logger.d(LogTag.Blog, "发生异常: ${ex.message}")
                            }
                            chatRecordDao.saveStatus(chatStatus)
                            ImRepository.mutableNewMessageFlow.emit(
                                msg.toChatMessage()
                            )
                        }
                    }
                }
                // Runs for messages without a userID and after the ordinary-peer branch, since the
                // notice branches returned earlier.
                if (msg.groupID != null) {
                    val chatMsg = msg.toChatMessage()
                    ImRepository.mutableNewMessageFlow.emit(chatMsg)
                }
            }
        }
        // The ID is recorded as soon as the coroutine is launched, not when it finishes, so an
        // immediate duplicate is already filtered.
        ImRepository.lastMsgId.value = message?.msgID.toString()
    }
}

// Decodes this JSON text; on failure logs it and returns an error result instead.
private inline fun <reified T> String.parseJson(): ApiResult<T> = try {
    // T is reified, so the caller's type argument picks the decode target, e.g.
    // parseJson<NoticeMsgDto>().
    ApiResult.success(JsonUtils.json.decodeFromString<T>(this))
} catch (e: Exception) {
    Logger.d(LogTag.Base, "Bad json: $this ,${T::class.java}")
    e.printStackTrace()
    // The error result has code -1 and carries the raw text; callers above only see isSuccess as
    // false.
    ApiResult.error(-1, "Bad json", this)
}
