/*
 * Holds the state of one open chat room, one-to-one or group, and drives loading, sending,
 * recalling and deleting messages through ImRepository. All screen data sits in a single
 * MutableStateFlow of InChatRoomState. Its chatList is kept newest-first and is changed in place
 * on the main thread, and a counter field is bumped so collectors see a new value. New and
 * recalled messages arrive through repository flows collected from init. One-to-one sends first
 * resolve the relation with the peer, from the local database and then the server, and may save a
 * conversation status row in syncDao around the send. The nested routine classes are suspend
 * function objects that each wrap one send, and the private paging helpers sort each page by
 * timestamp and feed it to the same id-deduplicating append.
 */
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
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.utils.ContentType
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
import app.geo.SigMsgStatusEntity
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.po.toChatMessage
import com.tencent.imsdk.v2.V2TIMFriendInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import com.zalnelix.repository.singleChat.CustomMessage
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.readDuration
import kotlinx.serialization.encodeToString

/**
 * Lives as long as its ViewModelStore owner; the two collectors started in init and every
 * viewModelScope launch stop when it is cleared, while appScope launches do not.
 */
class ChatViewModel2 : ViewModel() {

    // 状态
    internal var state = MutableStateFlow(InChatRoomState())

    // 常量
    private val statuesCount = 3

    /**
     * Shown when a one-to-one send is refused because the relation status is 4; relationAllows,
     * SendMessageRoutine, SendStickerRoutine and sendMediaMessageCoroutine all use it.
     */
    internal val toastOps = ToastOps("请耐心等待对方回复！", 2000L)

    // 黑名单
    private val blacklist = mutableStateListOf<Long>()

    /**
     * The first collector passes each new message through insertMessage to onNewMessage, which
     * ignores it until setOtherId has set a non-empty peer. The second collector turns each
     * recalled id into a recalled item in place.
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

    /**
     * Sets isLoading first, then fetches the page on IO. appendMessages drops ids already listed
     * and adds the rest to the end of chatList; after that resetLoadingState and completeFn run on
     * Main. The message argument is passed through to the repository unchanged.
     */
    fun loadMessages(kind: Int, toId: String, message: V2TIMMessage? = null, completeFn: () -> Unit = {}) {
        state.update {
            it.copy(
                isLoading = true,
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            appendMessages(false, ImRepository.getMessages(kind, toId, message))
            withContext(Dispatchers.Main) {
                resetLoadingState()
                completeFn()
            }
        }
    }

    /**
     * Works like loadMessages but asks getHistoryMessages. locateMessage relies on completeFn
     * running only after the page has been merged into chatList.
     */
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

    /**
     * Clears both loading flags at once, whichever of them was set.
     */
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
        // Clears isLocating before calling back, so the callback may start another locate right
        // away.
        fun finish(msgId: String?) {
            state.update {
                it.copy(
                    isLocating = false
                )
            }
            completeFn(msgId)
        }

        // Works on a copy of chatList so that merges running meanwhile cannot change the list
        // being scanned. chatList is newest-first, so its last element is the oldest loaded
        // message.
        fun search(attempt: Int) {
            val list = state.value.chatList.toList()
            val target = list.firstOrNull { it.v2TIMMessage?.seq == seq }
            if (target != null) {
                finish(target.id)
                return
            }
            val oldest = list.lastOrNull()?.v2TIMMessage
            // 仍有更早的消息时向前加载一页再查找，最多 50 次
            if (oldest != null && oldest.seq > seq && attempt < 50) {
                // The count before loading, used to tell whether the page added anything.
                val size = list.size
                loadHistoryMessages(kind, toId, oldest) {
                    val current = state.value.chatList.toList()
                    val found = current.firstOrNull { it.v2TIMMessage?.seq == seq }
                    if (found != null) {
                        finish(found.id)
                    } else if (current.size <= size) {
                        finish(null)
                    } else {
                        search(attempt + 1)
                    }
                }
                return
            }
            // Reached when the target seq lies inside the loaded range but is absent, when the
            // oldest item has no IM message, or on the 50th attempt.
            finish(null)
        }

        // For seq 0 or below, or while another locate is running, the method returns without ever
        // calling completeFn.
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
     * Turns the callback API into a suspend call. getBlackList must call back exactly once,
     * because a second resume on the continuation throws.
     */
    private suspend fun fetchBlacklist(): List<Long> = suspendCancellableCoroutine { continuation ->
        ImRepository.getBlackList { ids -> continuation.resume(ids) }
    }

    /**
     * Duplicate ids are removed before the swap, and the swap runs on Main because the target is a
     * Compose snapshot list. The caller gets the same deduplicated list.
     */
    suspend fun refreshBlacklist(): List<Long> {
        val latestBlackList = fetchBlacklist().distinct()
        withContext(Dispatchers.Main) {
            blacklist.clear()
            blacklist.addAll(latestBlackList)
        }
        return latestBlackList
    }

    /**
     * Converts the messages on IO, then merges on Main, where chatList is mutated. Every new id is
     * appended to the end of chatList whatever isHistory says.
     */
    private suspend fun appendMessages(isHistory: Boolean, messages: List<V2TIMMessage>) {
        val convertedMessages = withContext(Dispatchers.IO) {
            messages.map { it.msgID to it.toChatMessage() }
        }
        withContext(Dispatchers.Main) {
            val chatList = state.value.chatList
            // Seeded with the ids already listed. add returns false for a known id, so duplicates
            // inside the incoming page are dropped too: with {a, b} present, the page [b, c, c]
            // adds only c.
            val existIds = chatList.mapTo(LinkedHashSet()) { it.id }
            // 去掉已在列表中的消息
            val newMessages = convertedMessages.mapNotNull { (id, msg) -> if (existIds.add(id!!)) msg else null }
            if (newMessages.isNotEmpty()) {
                chatList.addAll(newMessages)
            }
            // Recomputed on every merge from the head of chatList, which is its newest item; it is
            // blank while the list is empty.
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

    /**
     * Runs compression, upload credential, object upload, the server profile update and then the
     * IM group face URL, in that order. Each failing step logs, shows a failure toast and reports
     * false; only the IM success callback reports true together with the URL.
     */
    fun updateGroupAvatar(uri: Uri, groupId: String, completeFn: (Boolean, String) -> Unit) {
        // Posts to Main, so completeFn runs on the main thread even when the IM callbacks fire on
        // another thread.
        fun notifyAvatarResult(success: Boolean, avatarUrl: String = "") {
            viewModelScope.launch(Dispatchers.Main) {
                completeFn(success, avatarUrl)
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Falls back to the original uri when compression fails or no context is available.
            val uploadUri = compressGroupAvatar(uri)
            // The result is either an ApiError or the upload token string, which the cast below
            // depends on.
            val credential = CensorApi.uploadCredential(UploadTokenDto(ContentType.toCode(ContentType.Pub))).await().value
            if (credential is ApiError) {
                Logger.e(LogTag.TXChat, credential.msg)
                // deleteTempFile only removes files that ImageUploadUtils itself prepared, so
                // passing the original uri here leaves the user's file untouched.
                AppHelper.ctx?.let { deleteTempFile(it, uploadUri) }
                showToast(ToastOps("更新群头像失败"))
                notifyAvatarResult(false)
                return@launch
            }
            val token = credential as String
            val imageParams = ImageUploadUtils.getImageSize(uploadUri)
            // The object key is built from the image media type, the current user id, 0 and the
            // measured width and height.
            val key = MediaUploader.buildObjectKey(
                MediaType.Image, UserStore.userInfo.id, 0, imageParams.width, imageParams.height
            )
            val uploadResult = MediaUploader.upload(uploadUri, token, MediaType.Image, key, onProgress = { _, _ -> }).await()
            // The prepared file is removed right after the upload, on the success path and the
            // failure path alike.
            AppHelper.ctx?.let { deleteTempFile(it, uploadUri) }
            if (!uploadResult.success) {
                Logger.e(LogTag.TXChat, "群头像上传失败：" + uploadResult.errorMsg)
                showToast(ToastOps("更新群头像失败"))
                notifyAvatarResult(false)
                return@launch
            }
            // The default URL is built from the uploaded object key; a non-blank face URL returned
            // by the server replaces it further down.
            var avatarUrl = "https://media.cdn-host.example/" + uploadResult.key
            val profileResult = ImGroupApi.updateGroupProfile(UpdateGroupProfile(uploadResult.key, groupId)).await().value
            if (profileResult is ApiError) {
                showToast(ToastOps("更新群头像失败"))
                Logger.e(LogTag.TXChat, "更新群头像失败，code：" + profileResult.code + ",msg:" + profileResult.msg)
                notifyAvatarResult(false)
                return@launch
            }
            val faceUrl = profileResult as String
            if (!faceUrl.isBlank()) {
                avatarUrl = faceUrl
            }
            // A val copy of the settled URL for the success lambda to use.
            val finalUrl = avatarUrl
            // Writes the URL into the IM group profile. Its error callback ignores the code and
            // message and reports false.
            ImRepository.setGroupFaceUrl(groupId, avatarUrl, {
                notifyAvatarResult(true, finalUrl)
            }, { _, _ ->
                showToast(ToastOps("更新群头像失败"))
                notifyAvatarResult(false)
            })
        }
    }

    /**
     * The path used by the init collector; messages arrive here already converted.
     */
    private fun insertMessage(msg: ChatMessageItem) {
        onNewMessage(msg)
    }

    /**
     * Converts the message on IO; onNewMessage then moves the insert itself onto Main.
     */
    fun receiveMessage(msg: V2TIMMessage) {
        viewModelScope.launch(Dispatchers.IO) {
            insertMessage(msg.toChatMessage())
        }
    }

    /**
     * Takes the last item in chatList with this id and mutates it in place. Because the object
     * stays the same, flag is bumped so collectors see a change; an unknown id changes nothing.
     */
    fun updateMessageStatus(msgId: String, msgStatus: Int, msg: V2TIMMessage?) {
        Logger.i(LogTag.SingleChat, "msgStatusUpdate  msgStatus:$msgStatus")
        viewModelScope.launch(Dispatchers.Main) {
            val target = state.value.chatList.lastOrNull { it.id == msgId }
            if (target != null) {
                val index = state.value.chatList.indexOf(target)
                if (index >= 0) {
                    state.value.chatList[index] = target.apply {
                        this.msgStatus = msgStatus
                        v2TIMMessage = msg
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

    /**
     * Launched on appScope so that the revoke keeps going if the screen closes. The local item is
     * replaced only after revokeMessage returns.
     */
    fun revokeMessage(msg: ChatMessageItem) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.revokeMessage(msg)
            markMessageRecalled(msg.id)
        }
    }

    /**
     * A blank id yields null at once. An item already in chatList is handed back synchronously on
     * the calling thread. Otherwise the repository is searched on IO and the result, possibly
     * null, is delivered on Main.
     */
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
            val item = message?.let { it.toChatMessage() }
            withContext(Dispatchers.Main) {
                completeFn(item)
            }
        }
    }

    /**
     * Each recipient is sent from its own appScope coroutine, so the completion order across
     * recipients is not fixed. The repository gets completeFn directly.
     */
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
        // When isSingleChat is false the loop sends nothing.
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
        // When relationAllows refuses, the coroutine ends without calling completeFn, onError or
        // sendSuccessFn.
        viewModelScope.launch(Dispatchers.IO) {
            // For kind 1 the relation decides (relationAllows). Other kinds skip the relation lookup.
            if (!relationAllows(kind, toId, bitApplication)) return@launch
            ImRepository.sendVideoMessage(kind, toId, uri, completeFn, sendSuccessFn, onError)
        }
    }

    /** A recorded voice file, sent by sendMediaMessageCoroutine; the callbacks get the listed message. */
    fun sendAudio(
        kind: Int,
        toId: String,
        uri: Uri,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        onError: () -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        // No relationAllows gate here; sendMediaMessageCoroutine runs its own relation switch.
        // Each callback is posted to viewModelScope, so conversion and delivery happen on the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            sendMediaMessageCoroutine(
                kind, toId, bitApplication, uri,
                { m -> viewModelScope.launch { completeFn(m.toChatMessage()) } },
                { m -> viewModelScope.launch { sendSuccessFn(m.toChatMessage()) } },
                { viewModelScope.launch(Dispatchers.Main) { onError() } }
            )
        }
    }

    /** An image to a user (toId) or a group (groupId), compressed first; the callbacks get the IM message. */
    suspend fun sendImageSuspend(
        uri: Uri,
        toId: String,
        groupId: String,
        completeFn: (V2TIMMessage) -> Unit,
        sendSuccessFn: (V2TIMMessage) -> Unit
    ) = compressAndSendImage(
        uri, groupId.ifEmpty { toId }, state.value.conversationId,
        { it.v2TIMMessage?.let(completeFn) }, { it.v2TIMMessage?.let(sendSuccessFn) }
    )

    /**
     * Same relation gate as the other sends, and there is no error callback to report a refusal.
     */
    fun sendFileMessage(
        kind: Int,
        toId: String,
        uri: Uri,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!relationAllows(kind, toId, bitApplication)) return@launch
            ImRepository.sendFileMessage(kind, toId, uri, completeFn, sendSuccessFn)
        }
    }

    /**
     * Location sends skip the relation check and run on appScope.
     */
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

    /**
     * Gated by relationAllows. A pending replyMsg redirects the text to SendCustomMessage;
     * otherwise it goes out as a plain text message.
     */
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
            if (!relationAllows(kind, toId, bitApplication)) return@launch
            // With a quoted message the text goes out as the reply custom message.
            if (state.value.replyMsg != null) {
                // Null messages are dropped; the others are converted and handed to completeFn on
                // the main thread.
                val listed: (V2TIMMessage?) -> Unit = { m -> m?.let { viewModelScope.launch { completeFn(it.toChatMessage()) } } }
                // Status 2 counts as success, and a null id becomes blank: status 2 with id "x"
                // calls sendResultFn(true, 2, "x").
                SendCustomMessage(this@ChatViewModel2, toId, content, listed, kind, atUserIds)
                    .invoke { id, status, _ -> sendResultFn(status == 2, status, id ?: "") }
                return@launch
            }
            ImRepository.sendTextMessage(kind, toId, content, atUserIds, completeFn, sendResultFn)
        }
    }

    /**
     * Each recipient is sent from its own coroutine. The numeric id goes to the repository as its
     * decimal string, and completeFn is called once per recipient by the repository.
     */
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
            item.selfId = UserStore.userInfo.id
            item.status = 1
            item.otherId = toId
            viewModelScope.launch(Dispatchers.IO) {
                ImRepository.sendTextToUser(toId.toString(), content, completeFn)
            }
        }
    }

    /**
     * Shared by sendImageMessage and sendImageSuspend. It prepares a compressed copy, refuses
     * copies that remain too large, and removes the temporary file once the send is done.
     */
    private suspend fun compressAndSendImage(
        uri: Uri,
        toId: String,
        conversationId: String,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        val context = AppHelper.ctx
        // Without an application context nothing is sent and neither callback runs; only a toast
        // appears.
        if (context == null) {
            showToast(ToastOps("图片处理失败，请重新选择图片"))
            return
        }
        // runCatching collects any exception from preparation, so a failure ends in the toast
        // below and does not crash the coroutine.
        val result = runCatching { ImageUploadUtils.prepareImageForUpload(context, uri) }
        result.exceptionOrNull()?.let {
            Logger.e(LogTag.TXChat, "聊天图片转码压缩失败：" + it.message, it)
        }
        if (result.exceptionOrNull() != null) {
            showToast(ToastOps("图片处理失败，请重新选择图片"))
            return
        }
        val compressed = result.getOrThrow()
        // Set when the image is still over the size limit after compression; the prepared copy is
        // deleted and the send is refused.
        if (compressed.requiresServerProcessing) {
            deleteTempFile(context, compressed.uri)
            showToast(ToastOps("图片太大，压缩后仍超过20M，暂不支持发送"))
            return
        }
        // The finally block deletes the prepared file whether sendImageMessage returns or throws.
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
        // Off the main thread, as the other sends: the relation lookup reads the database.
        viewModelScope.launch(Dispatchers.IO) {
            if (!relationAllows(kind, toId, bitApplication)) return@launch
            ImRepository.sendStickerMessage(kind, toId, sticker, completeFn, sendSuccessFn)
        }
    }

    /**
     * Fire-and-forget on IO; no result reaches the caller.
     */
    fun joinGroup(groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.joinGroup(groupId)
        }
    }

    /**
     * Reads conversationId when the send starts, so setChatId must have run for this conversation
     * beforehand.
     */
    fun sendImageMessage(
        kind: Int,
        toId: String,
        uri: Uri,
        bitApplication: BitApplication,
        completeFn: (ChatMessageItem) -> Unit,
        sendSuccessFn: (ChatMessageItem) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!relationAllows(kind, toId, bitApplication)) return@launch
            compressAndSendImage(uri, toId, state.value.conversationId, completeFn, sendSuccessFn)
        }
    }

    /**
     * The conversation id that image sends read from state.
     */
    fun setChatId(id:String){
        state.update {
            it.copy(
                conversationId = id
            )
        }
    }

    /**
     * Posts to Main; update itself is atomic, so the hop only orders this write after work already
     * queued on the main thread.
     */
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
     * Resolves the display name of every loaded message from the member list, then stores the list
     * and the current user's role, which is 0 when the user is not a member. update may rerun its
     * lambda under contention, and the name resolution then repeats.
     */
    fun setMemberList(list: List<V2TIMGroupMemberFullInfo>) {
        state.update {
            for (msg in it.chatList) {
                MessageUtils.resolveDisplayName(msg, list)
            }
            it.copy(
                flag = it.flag + 1,
                memberList = list,
                role = list.firstOrNull { m -> m.userID == UserStore.getUserId().toString() }?.role ?: 0
            )
        }
    }

    /**
     * A non-empty otherId turns on onNewMessage inserts, and loadQuotedMessageCoroutine compares
     * quoted messages against it.
     */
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

        // While otherId is empty, for example before setOtherId or after resetState, new messages
        // are dropped.
        if (state.value.otherId.length>0) {
            viewModelScope.launch(Dispatchers.Main) {
                val chatList = state.value.chatList
                // An id that is already listed is not inserted twice; index 0 keeps the newest
                // message first.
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

    /** The message the next text quotes (long press, reply); cleared after a send or on leaving. */
    fun setReplyMessage(msg: ChatMessageItem) {
        // While set, sendTextMessage and the group branch of SendMessageRoutine send a custom
        // reply message in place of plain text.
        state.update { it.copy(replyMsg = msg) }
    }

    fun clearReply() {
        state.update { it.copy(replyMsg = null) }
    }

    /**
     * Stored as locatingAtMessage; clearLastMessage resets it to null.
     */
    fun setLastMessage(msg:ChatMessageItem){
        state.update {
            it.copy(
                locatingAtMessage=msg

            )
        }
    }

    /**
     * Fire-and-forget on IO through the repository.
     */
    fun markMessagesRead(otherID: String, bitApplication: BitApplication) {
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.markC2CMessageAsRead(otherID, bitApplication)
        }
    }

    /**
     * Sets the member's nameCard in place and renames the group messages (kind 2) whose selfId is
     * that user. A fresh copy of memberList together with the bumped flag makes the new state
     * differ from the old.
     */
    fun updateMemberNameCard(userId: String, displayName: String) {
        state.update {
            it.memberList.firstOrNull { member -> member.userID == userId }?.nameCard = displayName
            for (msg in it.chatList) {
                if (msg.kind == 2 && msg.selfId == userId) {
                    msg.name = displayName
                }
            }
            it.copy(
                flag = it.flag + 1,
                memberList = it.memberList.toList()
            )
        }

    }

    /**
     * Adds to the list instance held by the current state and passes that same instance to the
     * copy.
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
     * Runs on viewModelScope, which is the main thread. The item is rebuilt from its IM message
     * with kind set to -1, the value this class gives recalled items; items without an IM message
     * or unknown ids are left as they are.
     */
    fun markMessageRecalled(msgId: String) {
        viewModelScope.launch {
            val msg = state.value.chatList.firstOrNull { it.id == msgId } ?: return@launch
            val index = state.value.chatList.indexOf(msg)
            if (index < 0) return@launch
            val message = msg.v2TIMMessage ?: return@launch
            val recalledMsg = message.toChatMessage()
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
     * As SendMessageRoutine: status 4 (a stranger already written to once) refuses with toastOps; status 3 (a
     * stranger) records 4 and lets this message go. Group sends (kind 2) skip the lookup.
     */
    private suspend fun relationAllows(kind: Int, toId: String, bitApplication: BitApplication): Boolean {
        // Only kind 1 chats are checked, so every other kind passes. Statuses 1 and 2, and any
        // value other than 3 or 4, let the message through without a record.
        if (kind != 1) return true
        return when (checkRelationStatus(toId, bitApplication)) {
            4 -> { showToast(toastOps); false }
            // The kind 4 record is saved inline, before the caller starts the send.
            3 -> { AltConvTypeFourRoutine(bitApplication, toId)(); true }
            else -> true
        }
    }

    /**
     * 查询与对方的关系：本地无记录时请求服务端，互相关注为 1，否则为 3
     */
    suspend fun checkRelationStatus(otherId: String, application: BitApplication): Int {
        // A relation stored locally wins without a network call. toLong throws
        // NumberFormatException when otherId is not numeric.
        val relation = application.database.syncDao.findRelation(UserStore.userId, otherId.toLong())
        if (relation != null) {
            return relation
        }
        val result = UserApi.findRelation(FindUserRelDto.ofIds(otherId.toLong())).await().value
        if (result !is ApiError) {
            val list = result as List<EntryDto>
            // Only the first entry is read: following each other gives 1, anything else gives 3.
            if (list[0].follow == 1 && list[0].followed == 1) {
                return 1
            }
            return 3
        }
        // A failed request also yields 1, which every send path treats as allowed and as needing
        // no status record.
        return 1
    }

    /**
     * Clears historyMsgList in place and returns the same state object unchanged.
     */
    fun clearMessages(){
        state.update {
            it.historyMsgList.clear()
            it
        }
    }

    fun resetState(){
        // This resets the value of the same flow object, so a flow obtained from getState()
        // before the call sees the fresh state and later updates.
        state.value = InChatRoomState()
    }

    /**
     * Resets the message stored by setLastMessage.
     */
    fun clearLastMessage() {
        state.update {
            it.copy(
                locatingAtMessage = null
            )
        }
    }

    /**
     * Never fails: it returns the prepared uri, or the original when there is no context or
     * preparation throws, and the upload then uses that original.
     */
    private suspend fun compressGroupAvatar(uri: Uri): Uri {
        val context = AppHelper.ctx ?: return uri
        val result = runCatching { ImageUploadUtils.prepareImageForUpload(context, uri) }
        result.onSuccess {
            Logger.i(
                LogTag.TXChat,
                "群头像压缩完成：" + it.bytes + " bytes, " + it.width + "x" + it.height + ", quality:" + it.quality
            )
        }
        result.onFailure {
            Logger.e(LogTag.TXChat, "群头像预处理失败，交由公共上传入口重新处理：" + it.message, it)
        }
        return result.getOrNull()?.uri ?: uri
    }

    /**
     * Runs on appScope. The item is removed from chatList on Main only after the repository delete
     * returns, and the removal matches by equality.
     */
    fun deleteMessage(msg: ChatMessageItem) {
        appScope.launch(Dispatchers.IO) {
            ImRepository.deleteMessage(msg)
            withContext(Dispatchers.Main) {
                state.value.chatList.remove(msg)
            }
        }
    }

    /**
     * Only files recognised as prepared uploads are deleted; a null path skips the delete, and the
     * delete result is ignored.
     */
    private fun deleteTempFile(context: Context, uri: Uri) {
        if (ImageUploadUtils.isPreparedUploadImage(context, uri)) {
            uri.path?.let { File(it).delete() }
        }
    }


    /**
     * A one-shot C2C text send: the id goes as a decimal string, completeFn gets the message and
     * the result callback is discarded.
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
     * Wraps one text send as a suspend function object; the constructor arguments are kept in
     * private fields.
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
            // Built up front because the reply path and statuses 1 to 3 all send through it.
            val sendCustomMessage = SendCustomMessage(viewModel, toId, content, completeFn, type, atUserIds ?: emptyList())
            // Status 1 sends with no record. Status 2 records kind 1 and status 3 records kind 4
            // once the result arrives. Status 4 shows toastOps through sendGroupMessage and sends
            // nothing, and any other value does nothing at all.
            if (type == 1) {
                // The relation status decides whether the conversation status is recorded after sending
                when (viewModel.checkRelationStatus(toId, bitApplication)) {
                    1 ->{
                        sendCustomMessage.invoke(sendResultFn)
                    }
                    2 ->{
                        sendCustomMessage.invoke { id: String?, status: Int, message: V2TIMMessage? ->
                            sendAndNotify(viewModel, sendResultFn, bitApplication, toId, id, status, message)
                        }
                    }
                    3 ->{
                        sendCustomMessage.invoke { id: String?, status: Int, message: V2TIMMessage? ->
                            sendAndNotifyKind4(viewModel, sendResultFn, bitApplication, toId, id, status, message)
                        }
                    }
                    4 ->{
                        sendGroupMessage(viewModel.toastOps)
                    }
                }
            } else if (type == 2) {
                // With no reply, the plain group send runs and atUserIds must be non-null or the !!
                // throws. A reply goes out as a custom message instead.
                if (viewModel.state.value.replyMsg==null){
                    ImRepository.sendGroupMessage(toId, content, completeFn, sendResultFn, atUserIds!!)
                }else{
                    sendCustomMessage.invoke(sendResultFn)
                }
            }
        }

        /**
         * The kind 1 record is saved in a separate IO coroutine, and sendResultFn runs immediately
         * without waiting for it.
         */
        fun sendAndNotify(
            viewModel: ChatViewModel2,
            sendResultFn: (String?, Int, V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            id: String?,
            status: Int,
            message: V2TIMMessage?
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                AltConvTypeOneRoutine(bitApplication, toId)()
            }
            sendResultFn(id, status, message)
        }

        /**
         * Same as sendAndNotify but records kind 4.
         */
        fun sendAndNotifyKind4(
            viewModel: ChatViewModel2,
            sendResultFn: (String?, Int, V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            id: String?,
            status: Int,
            message: V2TIMMessage?
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                AltConvTypeFourRoutine(bitApplication, toId)()
            }
            sendResultFn(id, status, message)
        }

    }

    /**
     * Status 1 sends the sticker with no record; status 2 records kind 1 and status 3 records kind
     * 4 once sendSuccessFn fires. Status 4, like any other value, only shows toastOps. Type 2
     * swaps the first two arguments, sending to toId as a group with an empty user id.
     */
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
                        ImRepository.sendFaceMessage(toId, "", sticker, completeFn, sendSuccessFn)
                    }
                    2 ->{
                        ImRepository.sendFaceMessage(toId, "", sticker, completeFn, { message: V2TIMMessage? ->
                            launchConvUpdateAndNotify(viewModel, sendSuccessFn, bitApplication, toId, message)
                        })
                    }
                    3 ->{
                        ImRepository.sendFaceMessage(toId, "", sticker, completeFn, { message: V2TIMMessage? ->
                            launchConvUpdateKind4AndNotify(viewModel, sendSuccessFn, bitApplication, toId, message)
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
         * The record is saved on IO in the background, and completeFn gets the message without
         * waiting for the save.
         */
        private fun launchConvUpdateAndNotify(
            viewModel: ChatViewModel2,
            completeFn: (V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            message: V2TIMMessage?
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                bitApplication.database.syncDao
                    .saveStatus(SigMsgStatusEntity().apply {
                        selfId = UserStore.getCurrentUserId()
                        otherId = toId.toLong()
                        kind = 1
                    })
            }
            completeFn(message)
        }

        /**
         * Same as launchConvUpdateAndNotify but saves kind 4.
         */
        private fun launchConvUpdateKind4AndNotify(
            viewModel: ChatViewModel2,
            completeFn: (V2TIMMessage?) -> Unit,
            bitApplication: BitApplication,
            toId: String,
            message: V2TIMMessage?
        ) {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                bitApplication.database.syncDao
                    .saveStatus(SigMsgStatusEntity().apply {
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
         * Runs in the caller's context with no dispatcher switch, so callers launch it on IO. toId
         * must be numeric for toLong.
         */
        override suspend fun invoke() {
            bitApplication.database.syncDao
                .saveStatus(SigMsgStatusEntity().apply {
                    selfId = UserStore.getCurrentUserId()
                    otherId = toId.toLong()
                    kind = 1
                })
        }
    }
    /**
     * The kind 4 counterpart; relationAllows invokes it inline inside its IO coroutine.
     */
    class AltConvTypeFourRoutine(private val bitApplication: BitApplication, private val toId: String): suspend ()->Unit{
        override suspend fun invoke() {
            bitApplication.database.syncDao
                .saveStatus(SigMsgStatusEntity().apply {
                    selfId = UserStore.getCurrentUserId()
                    otherId = toId.toLong()
                    kind = 4
                })
        }
    }

    /**
     * Type 1 asks for a C2C history page and type 2 a group page, and each callback hands the list
     * to a launch helper. Any other type only writes a log line.
     */
    private fun loadMessagePage(
        type: Int,
        toId: String,
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit
    ) {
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

    /**
     * Same dispatch as loadMessagePage, but the pages go to launchAppendMessages and
     * launchAppendMessagesWithLast, which also clear isLoading.
     */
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

    /**
     * A null list returns here, so completeFn is never called. The merge runs on MainScopeHolder's
     * scope, not on viewModelScope.
     */
    private fun launchAppendList(completeFn: () -> Unit, msgList: List<V2TIMMessage>?) {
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

    /**
     * Sorts the page by timestamp and merges it as a first page. completeFn runs only on success;
     * an exception is logged and the callback is skipped.
     */
    private suspend fun parseMessages(
        msgList: List<V2TIMMessage>,
        completeFn: (() -> Unit)?
    ) {
        try {
            val sorted = msgList.sortedWith(MessageUtils.getTimestampComparator())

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

    /**
     * Unlike parseMessages, completeFn runs on both the success path and the exception path. The
     * page counts as a first page when lastMessage is null.
     */
    private suspend fun appendMessages(
        lastMessage: V2TIMMessage?,
        msgList: List<V2TIMMessage>,
        completeFn: (() -> Unit)?
    ) {
        try {
            val validMsgList = msgList.sortedWith(MessageUtils.getTimestampComparator())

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
            getState().update { state ->
                state.copy()
            }
            completeFn?.invoke()
        }
    }

    /**
     * A null list returns without calling completeFn.
     */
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

    /**
     * A null list returns without calling completeFn.
     */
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

    /**
     * There is no catch, so an exception from the merge propagates and neither isLoading nor
     * completeFn is touched.
     */
    private suspend fun appendParseMessages(
        lastMessage: V2TIMMessage?,
        completeFn: () -> Unit,
        msgList: List<V2TIMMessage>
    ) {
        val validMsgList = msgList.sortedWith(MessageUtils.getTimestampComparator())

        mergeMessages(
            firstPage = lastMessage == null,
            neWmessages = validMsgList
        )

        getState().update { state ->
            state.copy(isLoading = false)
        }
        completeFn.invoke()
    }

    /**
     * Merges exactly as appendParseMessages does; no item already in chatList is replaced, because
     * known ids are skipped.
     */
    private suspend fun replaceMessages(
        lastMessage: V2TIMMessage?,
        msgList: List<V2TIMMessage>,
        completeFn: () -> Unit
    ) {
        val validMsgList = msgList.sortedWith(MessageUtils.getTimestampComparator())

        mergeMessages(
            firstPage = lastMessage == null,
            neWmessages = validMsgList
        )

        getState().update { state ->
            state.copy(isLoading = false)
        }
        completeFn.invoke()
    }

    /**
     * firstPage is inverted into isHistory. Either way, new ids are added to the end of chatList.
     */
    internal suspend fun mergeMessages(firstPage: Boolean, neWmessages: List<V2TIMMessage>) =
        appendMessages(!firstPage, neWmessages)

    // Pairs each message id with its converted chat item
    private suspend fun toMessagePairs(
        msgList: List<V2TIMMessage>?
    ): List<Pair<String, ChatMessageItem>> = coroutineScope {
        (msgList ?: emptyList()).map { msg ->
            msg.msgID to msg.toChatMessage()
        }
    }

    /**
     * Resumes the continuation once with the friends' numeric user IDs. Null entries and
     * non-numeric IDs are dropped and a null result gives an empty list, so ["12", null, "abc"]
     * becomes [12].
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
                cont.resumeWith(Result.failure(e))
            }
        }
    }

    /**
     * Converts the message in the caller's context and swaps it into the list on Main.
     */
    private suspend fun updateImageMessage(message: V2TIMMessage) {
        val updatedMsg: ChatMessageItem = message.toChatMessage()

        withContext(Dispatchers.Main) {
            updateMessageInList(updatedMsg, message)
        }
    }

    /**
     * Works on txMsgList, not chatList, and replaces the last item with the message's id.
     * updateVersion is bumped so collectors see the change.
     */
    private fun updateMessageInList(updatedMsg: ChatMessageItem, message: V2TIMMessage) {
        val state = getState().value
        val txMsgList = state.txMsgList

        val index = txMsgList.indexOfLast { item -> item.id == message.msgID }
        if (index >= 0 && index < txMsgList.size) {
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

    /**
     * The outcome is reported only as a toast through sendGroupMessage; a failure toast includes
     * the message the repository returned.
     */
    suspend fun quitGroupCoroutine(groupId: String) {
        ImRepository.quitGroup2(groupId, { success, message ->
            if (success) {
                sendGroupMessage(ToastOps("退群成功"))
            } else {
                sendGroupMessage(ToastOps("退群失败! $message"))
            }
        })
    }

    /**
     * Items without an IM message are ignored. For the others, the message is revoked, and only on
     * success does the item become kind -1 inside txMsgList on Main.
     */
    suspend fun retrySendMessageCoroutine(msg: ChatMessageItem) {
        if (msg.v2TIMMessage != null) {
            val message = msg.v2TIMMessage
            ImRepository.revokeMessage2(message!!, { success ->
                if (success) {
                    viewModelScope.launch(Dispatchers.Main) {
                        msg.kind = -1
                        val currentState = state.value
                        val index = currentState.txMsgList.indexOf(msg)
                        if (index >= 0 && index < currentState.txMsgList.size) {
                            currentState.txMsgList[index] = msg
                            state.update { it.copy(flag = it.flag + 1) }
                        }
                    }
                }
            })
        }
    }

    /**
     * Hands back the quoted message only when its conversationId equals the current otherId; in
     * every other case it returns null, on Main.
     */
    suspend fun loadQuotedMessageCoroutine(msgId: String, completeFn: (ChatMessageItem?) -> Unit) {
        val v2TIMMessage = ImRepository.findMessageById(msgId)
        val chatMessage = if (v2TIMMessage != null) v2TIMMessage.toChatMessage() else null
        withContext(Dispatchers.Main) {
            val currentState = state.value
            if (chatMessage != null && chatMessage.conversationId == currentState.otherId) {
                completeFn.invoke(chatMessage)
            } else {
                completeFn.invoke(null)
            }
        }
    }

    /**
     * Encodes CustomMessage(-1, blogId as text) with the shared JsonUtils instance and sends the
     * JSON as a C2C custom message to otherId's decimal string.
     */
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
        ImRepository.sendCustomC2CMessage(idStr, jsonStr, completeFn)
    }

    /**
     * Type 1 sends voice after the relation switch and type 2 sends to toId as a group. The
     * duration is read from uri.path, or from an empty path when it is null. Other types send
     * nothing.
     */
    suspend fun sendMediaMessageCoroutine(
        type: Int, toId: String,
        bitApplication: BitApplication,
        uri: Uri,
        completeFn: (V2TIMMessage) -> Unit,
        sendSuccessFn: (V2TIMMessage) -> Unit,
        onError: () -> Unit,
    ) {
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
                                    // The status record is saved in a separate IO coroutine, and
                                    // sendSuccessFn runs right away without waiting for it.
                                    val old = bitApplication.database.syncDao
                                    val sigMsgStatusEntity = SigMsgStatusEntity()
                                    sigMsgStatusEntity.selfId = UserStore.selfId
                                    sigMsgStatusEntity.otherId = toId.toLong()
                                    sigMsgStatusEntity.kind = 1
                                    old.saveStatus(sigMsgStatusEntity)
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
                                    val old = bitApplication.database.syncDao
                                    val sigMsgStatusEntity = SigMsgStatusEntity()
                                    sigMsgStatusEntity.selfId = UserStore.selfId
                                    sigMsgStatusEntity.otherId = toId.toLong()
                                    sigMsgStatusEntity.kind = 4
                                    old.saveStatus(sigMsgStatusEntity)
                                }
                                sendSuccessFn.invoke(it)
                            }
                        )
                    }

                    4 -> {
                        // onError runs before the toast, so the caller can discard its pending
                        // item.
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
