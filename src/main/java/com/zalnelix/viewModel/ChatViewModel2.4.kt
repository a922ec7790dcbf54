package com.zalnelix.viewModel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ImGroupApi
import app.json.adapters.TransferMsg
import api.UserApi
import censor.CensorApi
import com.zalnelix.AppHelper
import com.zalnelix.BitApplication
import com.zalnelix.appScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.LocationPo
import com.zalnelix.repository.po.MessageItem
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.convertToChatMessage
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.utils.BucketType
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import com.zalnelix.utils.TimeUtils
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMMessage
import app.dto.request.FindUserRelDto
import app.dto.request.UpdateGroupProfile
import app.dto.request.UploadTokenDto
import logging.LogTag
import logging.Logger
import app.dto.resp.EntryDto
import app.state.InChatRoomState
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Screen state for one chat. chatList is changed in place and kept newest-first: new messages go
 * in at index 0 and history pages are added at the end. Because copy() keeps the same list
 * instance, in-place edits also increment flag so that the state value changes.
 */
class ChatViewModel2 : ViewModel() {

    // 状态
    private var state = MutableStateFlow(InChatRoomState())

    // 常量
    private val statuesCount = 3

    private val toastOps = ToastOps("请耐心等待对方回复！", 2000L)

    // 黑名单
    private val blacklist = mutableStateListOf<Long>()

    /**
     * Both collectors live as long as viewModelScope. New messages go through onNewMessage, and
     * recalled ids go to markMessageRecalled.
     */
    init {
        viewModelScope.launch {
            ImRepository.newMessageFlow().collect {
                insertMessage(it)
            }
        }
        viewModelScope.launch {
            ImRepository.recalledMessageFlow().collect {
                markMessageRecalled(it)
            }
        }
    }


    // 暴露
    fun getBlacklist() = blacklist

    fun getState() = state
    fun getToastOps() = toastOps

    fun loadMessages(kind: Int, toId: String, message: V2TIMMessage? = null, completeFn: () -> Unit = {}) {
        state.update {
            it.copy(
                isLoading = true,
            )
        }
        // completeFn runs on Main after the page is merged and both loading flags are cleared.
        viewModelScope.launch(Dispatchers.IO) {
            appendMessages(false, ImRepository.getMessages(kind, toId, message))
            withContext(Dispatchers.Main) {
                resetLoadingState()
                completeFn()
            }
        }
    }

    fun loadHistoryMessages(kind: Int, toId: String, message: V2TIMMessage? = null, completeFn: () -> Unit = {}) {
        state.update {
            it.copy(
                isLoading = true,
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            appendMessages(true, ImRepository.getHistoryMessages(kind, toId, message))
            withContext(Dispatchers.Main) {
                resetLoadingState()
                completeFn()
            }
        }
    }

    fun resetLoadingState() {
        state.update {
            it.copy(
                isLoading = false,
                isLoadingMore = false,
            )
        }
    }

    /**
     * 定位到指定 seq 的消息，完成后回调该消息的 id（未找到为 null）
     */
    fun locateMessage(kind: Int, toId: String, seq: Long, completeFn: (String?) -> Unit) {
        // isLocating is cleared before the callback so that the callback can start another lookup.
        fun finish(msgId: String?) {
            state.update {
                it.copy(
                    isLocating = false
                )
            }
            completeFn(msgId)
        }

        // The last element is the oldest loaded message. Paging continues only while that
        // message's seq is still above the target.
        fun search(attempt: Int) {
            val list = state.value.chatList.toList()
            val target = list.firstOrNull { it.message?.seq == seq }
            if (target != null) {
                finish(target.id)
                return
            }
            val oldest = list.lastOrNull()?.message
            // 仍有更早的消息时向前加载一页再查找，最多 50 次
            if (oldest != null && oldest.seq > seq && attempt < 50) {
                // The size before loading is remembered. If a page adds nothing (40 items before,
                // still 40 after), the search ends with null instead of asking again for the same
                // page.
                val size = list.size
                loadHistoryMessages(kind, toId, oldest) {
                    val current = state.value.chatList.toList()
                    val found = current.firstOrNull { it.message?.seq == seq }
                    if (found != null) {
                        finish(found.id)
                    } else if (current.size <= size) {
                        finish(null)
                    } else {
                        // Each retry starts from the completion callback of the previous page, and
                        // attempt caps this at 50 extra pages.
                        search(attempt + 1)
                    }
                }
                return
            }
            finish(null)
        }

        // With seq <= 0, or while a lookup is already running, nothing happens and completeFn is
        // never called.
        if (seq > 0L && !state.value.isLocating) {
            state.update {
                it.copy(
                    isLocating = true
                )
            }
            search(0)
        }
    }

    /**
     * Suspends until getBlackList calls back. If it never does, the caller waits until cancelled.
     */
    private suspend fun fetchBlacklist(): List<Long> = suspendCancellableCoroutine { continuation ->
        ImRepository.getBlackList { ids -> continuation.resume(ids) }
    }

    suspend fun refreshBlacklist(): List<Long> {
        // Ids are made unique, then the snapshot list is replaced on Main because the UI reads it.
        val latestBlackList = fetchBlacklist().distinct()
        withContext(Dispatchers.Main) {
            blacklist.clear()
            blacklist.addAll(latestBlackList)
        }
        return latestBlackList
    }

    private suspend fun appendMessages(isHistory: Boolean, messages: List<V2TIMMessage>) {
        // Conversion runs on IO and merging runs on Main, so chatList is only changed from Main.
        val convertedMessages = withContext(Dispatchers.IO) {
            messages.map { it.msgID to convertToChatMessage(it) }
        }
        withContext(Dispatchers.Main) {
            val chatList = state.value.chatList
            // The set starts with the ids already in the list and also takes each new id. Repeats
            // inside one batch are dropped too: with A, B present, the batch A, C, C adds C once.
            val existIds = chatList.mapTo(LinkedHashSet()) { it.id }
            // 去掉已在列表中的消息
            val newMessages = convertedMessages.mapNotNull { (id, msg) -> if (existIds.add(id!!)) msg else null }
            if (newMessages.isNotEmpty()) {
                chatList.addAll(newMessages)
            }
            // firstMsgId is the id of the newest item, or "" when the list is empty.
            state.update {
                it.copy(
                    firstMsgId = it.chatList.firstOrNull()?.id ?: ""
                )
            }
        }
    }

    fun searchMessages(toId: String, keyword: String) {
        appScope.launch(Dispatchers.IO) {
        }
    }

    fun updateGroupAvatar(uri: Uri, groupId: String, completeFn: (Boolean, String) -> Unit) {
        // completeFn is always called on Main.
        fun notifyAvatarResult(success: Boolean, avatarUrl: String = "") {
            viewModelScope.launch(Dispatchers.Main) {
                completeFn(success, avatarUrl)
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            val uploadUri = compressGroupAvatar(uri)
            val credential = CensorApi.uploadCredential(UploadTokenDto(BucketType.nameOf(BucketType.Pub))).await().value
            if (credential is ApiError) {
                Logger.e(LogTag.TXChat, credential.msg)
                showToast(ToastOps("更新群头像失败"))
                notifyAvatarResult(false)
                return@launch
            }
            // Anything that is not an ApiError is treated as the upload token string.
            val token = credential as String
            val imageParams = ImageUploadUtils.getImageParams(uploadUri)
            val key = MediaUploader.buildObjectKey(
                MediaType.Image, UserStore.userInfo.id, 0, imageParams.width, imageParams.height
            )
            val uploadResult = MediaUploader.upload(uploadUri, token, MediaType.Image, key, onProgress = { _, _ -> }).await()
            if (!uploadResult.success) {
                Logger.e(LogTag.TXChat, "群头像上传失败：" + uploadResult.errorMsg)
                showToast(ToastOps("更新群头像失败"))
                notifyAvatarResult(false)
                return@launch
            }
            var avatarUrl = "https://media.cdn-host.example/" + uploadResult.key
            val profileResult = ImGroupApi.updateGroupProfile(UpdateGroupProfile(uploadResult.key, groupId)).await().value
            if (profileResult is ApiError) {
                showToast(ToastOps("更新群头像失败"))
                Logger.e(LogTag.TXChat, "更新群头像失败，code：" + profileResult.code + ",msg:" + profileResult.msg)
                notifyAvatarResult(false)
                return@launch
            }
            val faceUrl = profileResult as String
            // A non-blank face URL from the server replaces the one built from the uploaded key.
            if (!faceUrl.isBlank()) {
                avatarUrl = faceUrl
            }
            val finalUrl = avatarUrl
            // Success is reported only after the IM group face URL is set. A failure there also
            // shows the toast.
            ImRepository.setGroupFaceUrl(groupId, avatarUrl, {
                notifyAvatarResult(true, finalUrl)
            }, { _, _ ->
                showToast(ToastOps("更新群头像失败"))
                notifyAvatarResult(false)
            })
        }
    }

    private fun insertMessage(msg: ChatMessageItem) {
        onNewMessage(msg)
    }

    fun receiveMessage(msg: V2TIMMessage) {
        viewModelScope.launch(Dispatchers.IO) {
            insertMessage(convertToChatMessage(msg))
        }
    }

    fun updateMessageStatus(msgId: String, msgStatus: Int, msg: V2TIMMessage?) {
        Logger.i(LogTag.SingleChat, "msgStatusUpdate  msgStatus:$msgStatus")
        viewModelScope.launch(Dispatchers.Main) {
            // If the id appears more than once, the last match is the one updated. The item is
            // changed in place and flag is bumped.
            val target = state.value.chatList.lastOrNull { it.id == msgId }
            if (target != null) {
                val index = state.value.chatList.indexOf(target)
                if (index >= 0) {
                    state.value.chatList[index] = target.apply {
                        status = msgStatus
                        message = msg
                    }
                    state.update {
                        it.copy(
                            flag = it.flag + 1
                        )
                    }
                }
            }
        }
    }

    fun markGroupRead(groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.markGroupMessageAsRead(groupId)
        }
    }

    fun resendMessage(msgPo: ChatMessageItem, completeFn: (ChatMessageItem) -> Unit) {
    }

    fun revokeMessage(msg: ChatMessageItem) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.revokeMessage(msg)
            // The local list is marked only after revokeMessage returns. The launch uses appScope,
            // so it is not tied to this ViewModel.
            markMessageRecalled(msg.id)
        }
    }

    fun findMessageById(msgId: String, completeFn: (ChatMessageItem?) -> Unit) {
        if (msgId.isBlank()) {
            completeFn(null)
            return
        }
        val msg = state.value.chatList.firstOrNull { it.id == msgId }
        if (msg != null) {
            completeFn(msg)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val message = ImRepository.findMessage(msgId)
            val item = message?.let { convertToChatMessage(it) }
            withContext(Dispatchers.Main) {
                completeFn(item)
            }
        }
    }

    fun shareToUsers(
        toIdArr: List<Long>,
        contentId: Long,
        contentType: Int,
        cover: String,
        isSingleChat: Boolean,
        completeFn: (ChatMessageItem) -> Unit
    ) {
        val onSent: (ChatMessageItem) -> Unit = { sendMsg -> completeFn(sendMsg) }
        TimeUtils.now()
        for (toId in toIdArr) {
            if (isSingleChat) {
                appScope.launch(Dispatchers.IO) {
                    ImRepository.shareToUser(toId, contentId, completeFn)
                }
            }
        }
    }

    fun sendVideoMessage(
        kind: Int,
        toId: String,
        uri: Uri,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        onError: () -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // For kind 1, relation 3 stops the send and shows toastOps. Other kinds skip the
            // relation lookup.
            if (kind == 1 && getRelation(toId, bitApplication) == 3) {
                showToast(toastOps)
                return@launch
            }
            ImRepository.sendVideoMessage(kind, toId, uri, completeFn, sendSuccessFn, onError)
        }
    }

    fun sendFileMessage(
        kind: Int,
        toId: String,
        uri: Uri,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (kind == 1 && getRelation(toId, bitApplication) == 3) {
                showToast(toastOps)
                return@launch
            }
            ImRepository.sendFileMessage(kind, toId, uri, completeFn, sendSuccessFn)
        }
    }

    fun sendLocationMessage(
        isGroup: Boolean,
        otherId: String,
        location: LocationPo,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.sendLocationMessage(isGroup, otherId, location, completeFn, sendSuccessFn)
        }
    }

    fun sendTextMessage(
        kind: Int,
        toId: String,
        content: String,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        sendResultFn: (Boolean, Int, String) -> Unit,
        atUserIds: List<String>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (kind == 1 && getRelation(toId, bitApplication) == 3) {
                showToast(toastOps)
                return@launch
            }
            ImRepository.sendTextMessage(kind, toId, content, atUserIds, completeFn, sendResultFn)
        }
    }

    fun sendTextToUsers(
        toIds: List<Long>,
        kind: Int,
        content: String,
        showToast: (String) -> Unit,
        completeFn: (ChatMessageItem) -> Unit
    ) {
        for (toId in toIds) {
            val time = TimeUtils.now()
            val item = MessageItem()
            item.kind = kind
            item.content = content
            item.time = time
            item.fromId = UserStore.userInfo.id
            item.status = 1
            item.toId = toId
            viewModelScope.launch(Dispatchers.IO) {
                ImRepository.sendTextToUser(toId, content, completeFn)
            }
        }
    }

    private suspend fun compressAndSendImage(
        uri: Uri,
        toId: String,
        conversationId: String,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        // Without a context nothing is sent and only the toast is shown.
        val context = AppHelper.getContext()
        if (context == null) {
            showToast(ToastOps("图片处理失败，请重新选择图片"))
            return
        }
        val result = runCatching { ImageUploadUtils.compress(context, uri) }
        result.exceptionOrNull()?.let {
            Logger.e(LogTag.TXChat, "聊天图片转码压缩失败：" + it.message, it)
        }
        if (result.exceptionOrNull() != null) {
            showToast(ToastOps("图片处理失败，请重新选择图片"))
            return
        }
        val compressed = result.getOrThrow()
        // An over-limit result still left a temp file, so that file is deleted before returning.
        if (compressed.isOverLimit) {
            deleteTempFile(context, compressed.uri)
            showToast(ToastOps("图片太大，压缩后仍超过20M，暂不支持发送"))
            return
        }
        // The temp file is deleted whether the send returns or throws.
        try {
            ImRepository.sendImageMessage(compressed.uri, toId, conversationId, completeFn, sendSuccessFn)
        } finally {
            deleteTempFile(context, compressed.uri)
        }
    }

    fun sendStickerMessage(
        kind: Int,
        sticker: String,
        toId: String,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            if (kind == 1 && getRelation(toId, bitApplication) == 3) {
                showToast(toastOps)
                return@launch
            }
            ImRepository.sendStickerMessage(kind, toId, sticker, completeFn, sendSuccessFn)
        }
    }

    fun joinGroup(groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.joinGroup(groupId)
        }
    }

    fun sendImageMessage(
        kind: Int,
        toId: String,
        uri: Uri,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (kind == 1 && getRelation(toId, bitApplication) == 3) {
                showToast(toastOps)
                return@launch
            }
            // conversationId is read at send time, so setChatId must have run first.
            compressAndSendImage(uri, toId, state.value.conversationId, completeFn, sendSuccessFn)
        }
    }

    fun setChatId(id:String){
        state.update {
            it.copy(
                conversationId = id
            )
        }
    }

    fun setStatus(status:Int){
        viewModelScope.launch(Dispatchers.Main) {
            state.update {
                it.copy(
                    groupStatus=status
                )
            }
        }
    }

    /**
     * refreshMemberInfo edits the messages in place. The flag bump makes the state value differ.
     */
    fun setMemberList(list: List<V2TIMGroupMemberFullInfo>) {
        state.update {
            for (msg in it.chatList) {
                refreshMemberInfo(msg, list)
            }
            it.copy(
                flag = it.flag + 1,
                memberList = list
            )
        }
    }

    fun setOtherId(id:String){
        state.update {
            it.copy(
                otherId = id
            )
        }
        Logger.i(LogTag.SingleChat, "otherId:" + state.value.otherId)
    }

    /**
     * 新消息插入
     */
    fun onNewMessage(newMsg: ChatMessageItem) {

        // Incoming messages are dropped until setOtherId has stored a non-empty id. A message
        // whose id is already listed is not added again.
        if (state.value.otherId.length>0) {
            viewModelScope.launch(Dispatchers.Main) {
                val chatList = state.value.chatList
                if (chatList.none { it.id == newMsg.id }) {
                    chatList.add(0, newMsg)
                    state.update {
                        it.copy(
                            flag = it.flag + 1
                        )
                    }
                }
            }
        }
    }

    fun setLastMessage(msg:ChatMessageItem){
        state.update {
            it.copy(
                locatingAtMessage=msg

            )
        }
    }

    fun markMessagesRead(otherID: String, bitApplication: BitApplication) {
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.markC2CMessageAsRead(otherID, bitApplication)
        }
    }

    /**
     * nameCard is set on the member object itself. toList() gives the new state a different list
     * instance.
     */
    fun updateMemberNameCard(userId: String, displayName: String) {
        state.update {
            it.memberList.firstOrNull { member -> member.userID == userId }?.nameCard = displayName
            for (msg in it.chatList) {
                if (msg.messageInfo_kind == 2 && msg.selfId == userId) {
                    msg.messageInfo_name = displayName
                }
            }
            it.copy(
                flag = it.flag + 1,
                memberList = it.memberList.toList()
            )
        }

    }

    /**
     * The same list instance is mutated and passed to copy().
     */
    fun addTransferMessage(transferMsg: TransferMsg) {
        state.update {
            val transferUiList = it.transferUiList
            transferUiList.add(transferMsg)
            it.copy(
                transferUiList = transferUiList
            )
        }
    }

    /**
     * The item is replaced by a fresh conversion of its V2TIMMessage with kind set to -1. Nothing
     * happens if the id is not listed or the item has no message.
     */
    fun markMessageRecalled(msgId: String) {
        viewModelScope.launch {
            val msg = state.value.chatList.firstOrNull { it.id == msgId } ?: return@launch
            val index = state.value.chatList.indexOf(msg)
            if (index < 0) return@launch
            val message = msg.message ?: return@launch
            val recalledMsg = convertToChatMessage(message)
            recalledMsg.kind = -1
            state.value.chatList[index] = recalledMsg
            state.update {
                it.copy(
                    flag=it.flag+1
                )
            }
        }
    }

    /**
     * 查询与对方的关系：本地无记录时请求服务端，互相关注为 1，否则为 3
     */
    private suspend fun getRelation(otherId: String, application: BitApplication): Int {
        // A local record wins. otherId must parse as a Long, or toLong throws
        // NumberFormatException.
        val relation = application.database().chatRecordDao().findRelation(UserStore.userId, otherId.toLong())
        if (relation != null) {
            return relation
        }
        val result = UserApi.findRelation(FindUserRelDto.create(UserStore.userId, otherId.toLong())).await().value
        // On a successful reply only a mutual follow gives 1 and anything else gives 3. An
        // ApiError gives 1, so the send goes ahead.
        if (result !is ApiError) {
            val list = result as List<EntryDto>
            if (list[0].follow == 1 && list[0].followed == 1) {
                return 1
            }
            return 3
        }
        return 1
    }

    fun clearMessages(){
        state.update {
            // The same state instance is returned, so the flow's value does not change and
            // collectors get no new emission. Only historyMsgList is emptied; chatList is kept.
            it.historyMsgList.clear()
            it
        }
    }

    fun resetState(){
        // This replaces the flow object itself. A flow obtained from getState() before the call
        // keeps the old state and gets no further updates.
        state = MutableStateFlow(InChatRoomState())
    }

    fun clearLastMessage() {
        state.update {
            it.copy(
                locatingAtMessage = null
            )
        }
    }

    /**
     * Returns the compressed uri. It falls back to the original uri when there is no context or
     * compression fails, so the upload still goes ahead.
     */
    private suspend fun compressGroupAvatar(uri: Uri): Uri {
        val context = AppHelper.getContext() ?: return uri
        val result = runCatching { ImageUploadUtils.compress(context, uri) }
        result.onSuccess {
            Logger.i(
                LogTag.TXChat,
                "群头像压缩完成：" + it.size + " bytes, " + it.width + "x" + it.height + ", quality:" + it.quality
            )
        }
        result.onFailure {
            Logger.e(LogTag.TXChat, "群头像预处理失败，交由公共上传入口重新处理：" + it.message, it)
        }
        return result.getOrNull()?.uri ?: uri
    }

    fun deleteMessage(msg: ChatMessageItem) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.deleteMessage(msg)
            withContext(Dispatchers.Main) {
                // The item is removed from the list on Main, after the repository delete has
                // finished.
                state.value.chatList.remove(msg)
            }
        }
    }

    /**
     * Only files that ImageUploadUtils reports as its upload cache are removed. The caller's
     * source uri is left alone.
     */
    private fun deleteTempFile(context: Context, uri: Uri) {
        if (ImageUploadUtils.isCacheUploadFile(context, uri)) {
            uri.path?.let { File(it).delete() }
        }
    }

}
