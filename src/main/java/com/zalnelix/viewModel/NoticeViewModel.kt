/*
 * Holds the notification screen state and fills it from three IM notice conversations:
 * interactive, at-mentions and system notices. Paging calls (updateLoadState, updateLatestMessage)
 * first set the loading and has-more flags, then query IM messages on a background coroutine.
 * Interactive and at-mention results go through a rendering HTTP request. System notices are
 * decoded straight from the message text. Every write to the shared NotificationState flow uses a
 * read, copy and compareAndSet loop that retries until no other writer changed the value in
 * between, so concurrent callbacks do not overwrite each other's fields.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.NoticeReqArrayEncoder as JsonRequestEncoder
import app.json.adapters.NoticeListDecoder as JsonResponseDecoder
import com.zalnelix.BitApplication
import com.zalnelix.MainScopeHolder.getMainScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.ui.chat.ChatTriggerType
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.utils.AppInfo.formatTime
import com.zalnelix.utils.JsonUtils
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.resp.NoticeDto
import app.dto.resp.NoticeMsgDto
import app.message.NotificationTypeLabels
import app.dto.request.NoticeReqDto
import app.state.NotificationState

class NoticeViewModel: ViewModel() {
    private val _state = MutableStateFlow(NotificationState())

    /**
     * Clears the unread count of the given conversation on viewModelScope with the IO dispatcher;
     * it does not delete messages.
     */
    fun deleteConversation(conversationId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            ImRepository.ClearConversationUnread(conversationId)
        }
    }
    /**
     * Removes one notice both in IM and locally: the IM message is looked up by the notice id and
     * handed to a delete callback, while the local list entry is removed whatever the callback's
     * result.
     */
    fun deleteNotice(msg: NoticeDto,type: ChatTriggerType,application: BitApplication ) {
        getMainScope().launch(Dispatchers.IO) {
            when(type){
                ChatTriggerType.Interact -> {
                    // The id must be the IM message id, because fetchMessageById resolves it with
                    // findMessageById before deleteInteractNotice runs.
                    fetchMessageById("at_social_notice",msg.id, this@NoticeViewModel::deleteInteractNotice)
                    while (true) {
                        val cur = state.value
                        val newData =
                        cur.copy(interactiveMsg = cur.interactiveMsg.apply { remove(msg) })
                        if (state.compareAndSet(cur, newData)) break
                    }
                }
                ChatTriggerType.AtMsg -> {
                    fetchMessageById("at_social_at_notice",msg.id, this@NoticeViewModel::deleteAtNotice)
                    while (true) {
                        val cur = state.value
                        val newData =
                        cur.copy(atMsg = cur.atMsg.apply { remove(msg) })
                        if (state.compareAndSet(cur, newData)) break
                    }
                }
            }
        }
    }
    fun removeMessage(msg: SystemNotice) {
        getMainScope().launch(Dispatchers.IO) {
            while (true) {
                val cur = state.value
                val newData =
                cur.copy(systemMsg = cur.systemMsg.apply { remove(msg) })
                if (state.compareAndSet(cur, newData)) break
            }
        }
    }

    /**
     * A null cursor means reload from the start and is never blocked; a non-null cursor means load
     * the next page and is skipped while a load is running or when no more pages exist. For
     * example, with isAt true and a null cursor the state becomes atLoadingMore false and
     * atHasMore true; with a cursor, atLoadingMore becomes true and atHasMore keeps its old value.
     */
    fun updateLoadState(isAt: Boolean, lasySocialAt: V2TIMMessage?) {
        if (lasySocialAt != null) {
            val state = state.value
            if (isAt && (state.atLoadingMore || !state.atHasMore)) {
                return
            }
            if (!isAt && (state.interactiveLoadingMore || !state.interactiveHasMore)) {
                return
            }
        }
        while (true) {
            val cur = state.value
            val newData = if (isAt) {
                cur.copy(atLoadingMore = lasySocialAt != null, atHasMore = lasySocialAt == null || cur.atHasMore)
            } else {
                cur.copy(interactiveLoadingMore = lasySocialAt != null, interactiveHasMore = lasySocialAt == null || cur.interactiveHasMore)
            }
            if (state.compareAndSet(cur, newData)) break
        }
        // The query runs after the flags are set, so a second load-more call made meanwhile is
        // rejected by the guard above.
        getMainScope().launch(Dispatchers.IO) {
            loadNotices(isAt, lasySocialAt)
        }
    }


    fun setLoading(loading: Boolean) {
        while (true) {
            val cur = state.value
            val newData =
            cur.copy(isLoading = loading)
            if (state.compareAndSet(cur, newData)) break
        }
    }

    /**
     * A null message means the lookup found nothing, so the failure toast is shown without calling
     * IM.
     */
    private fun deleteInteractNotice(message: V2TIMMessage?){
        if (message != null) {
            ImRepository.deleteMessage( message, this::showInteractDeleteResult)
        }else{
            showToast(ToastOps("删除通知失败"))
        }
    }
    /**
     * The false branch shows the same text as the not-found case in deleteInteractNotice.
     */
    private fun showInteractDeleteResult(result: Boolean){
        showToast(ToastOps(if (result) "删除通知成功" else "删除通知失败"))
    }
    private fun deleteAtNotice(message: V2TIMMessage?){
        if (message != null) {
            ImRepository.deleteMessage( message, this::showAtDeleteResult)
        }else{
            showToast(ToastOps("删除通知失败"))
        }
    }
    private fun showAtDeleteResult(result: Boolean){
        showToast(ToastOps(if (result) "删除通知成功" else "删除通知失败"))
    }


    /**
     * Exposes the mutable flow itself, so callers can read the state and also write it.
     */
    val state: MutableStateFlow<NotificationState> get() = _state

    /** Looks the IM message [msgId] of the notice conversation up and hands it (or null) to [callback]. */
    private suspend fun fetchMessageById(conversationId: String, msgId: String, callback: (V2TIMMessage?) -> Unit) {
        callback(ImRepository.findMessageById(msgId))
    }

    /**
     * The at-mention flag picks which notice conversation is queried; pageNo is the last message
     * of the previous page, or null for the first page.
     */
    private suspend fun loadNotices(isAt: Boolean, pageNo: V2TIMMessage?) {
        val loadGroupID = if (isAt) "at_social_at_notice" else "at_social_notice"
        ImRepository.queryMessages(loadGroupID, pageNo) { res ->
            handleQueryResult(isAt, pageNo, res)
        }
    }

    /**
     * Turns raw IM messages into a rendering request. Each message body is decoded into
     * NoticeMsgDto, then all ids and fields are sent to the server, and fetchNoticePage merges the
     * reply into state. A null or empty result ends paging for that list.
     */
    private fun handleQueryResult(isAt: Boolean, pageNo: V2TIMMessage?, res: List<V2TIMMessage>?) {
        Logger.d(LogTag.TXChat, "查询到消息为：${res?.size?.toString() ?: "null"} 条")
        if (!res.isNullOrEmpty()) {
            // A page of 20 or more messages is taken as full, so 20 gives hasMore true and 19
            // gives false.
            val hasMore = res.size >= 20
            val msgData = mutableMapOf<String, NoticeMsgDto>()
            
            // 清除未读数

            if (res.first() != null) {
                // The unread count is cleared on the c2c conversation id, which is the group id
                // with a "c2c_" prefix, for example "c2c_at_social_notice".
                val loadConversationID = "c2c_" + (if (isAt) "at_social_at_notice" else "at_social_notice")
                ImRepository.ClearConversationUnread(loadConversationID)
            }

            // 处理消息数据
            res.forEach {
                val data = it.textElem.text
                val result = try {
                    ApiResult.success(JsonUtils.json.decodeFromString(NoticeMsgDto.serializer(),data))
                }catch (e: Exception){
                    Logger.d(LogTag.Base,"Bad json: "+data+" ,"+NoticeMsgDto::class.java.toString())
                    e.printStackTrace()
                    ApiResult.failure(-1, "Bad json", data)
                }
                val value = result.value
                // Only decoded messages enter msgData, keyed by msgID; messages that fail to
                // decode are logged and left out.
                if (value !is ApiError) {
                    msgData[it.msgID] = value as NoticeMsgDto
                }
            }

            // One request entry is built per raw message, including ones that failed to decode;
            // their fields fall back to 0.
            val reqData = res.map {
                NoticeReqDto(
                    id = it.msgID,
                    kind = msgData[it.msgID]?.kind ?: 0,
                    fromId = msgData[it.msgID]?.fromId ?: 0L,
                    sourceId = msgData[it.msgID]?.sourceId ?: 0L,
                    targetId = msgData[it.msgID]?.targetId ?: 0L
                )
            }.toTypedArray()

            // The query callback is not a suspend function, so the HTTP call is started in a new
            // coroutine on viewModelScope.
            viewModelScope.launch {
                fetchNoticePage(reqData, isAt, msgData, pageNo, res, hasMore)
            }
        } else {
            while (true) {
                val cur = state.value
                val newData = if (isAt) {
                    cur.copy(atHasMore = false, atLoadingMore = false)
                } else {
                    cur.copy(interactiveHasMore = false, interactiveLoadingMore = false)
                }
                if (state.compareAndSet(cur, newData)) break
            }
        }
    }

    /**
     * Posts the request array to the rendering endpoint and merges the returned notices into the
     * at-mention or interactive list. res and hasMore come from the IM page, so the paging cursor
     * is the last raw message even when the server returns fewer notices.
     */
    private suspend fun fetchNoticePage(
        reqData: Array<NoticeReqDto>,
        isAt: Boolean,
        msgData: Map<String, NoticeMsgDto>,
        pageNo: V2TIMMessage?,
        res: List<V2TIMMessage>,
        hasMore: Boolean,
    ) {

        when(val apiResult = MediaHttp.request(JsonRequestEncoder(JsonUtils),
            JsonResponseDecoder(JsonUtils), "POST", "${MediaHttp.baseUrl}/service/notice/rendering",
            body = reqData, headers = emptyMap(), needAuth = true).await().value){
            is ApiError -> {
                // On failure only the loading flag is cleared and has-more stays unchanged, so the
                // same page can be requested again.
                while (true) {
                    val cur = state.value
                    val newData = if (isAt) {
                        cur.copy(atLoadingMore = false)
                    } else {
                        cur.copy(interactiveLoadingMore = false)
                    }
                    if (state.compareAndSet(cur, newData)) break
                }
                Logger.d(LogTag.Notice, "获取通知列表失败：${apiResult.code},msg:${apiResult.msg}")
            }
            else -> {
                // Any result that is not an ApiError is taken to be the decoded notice list.
                @Suppress("UNCHECKED_CAST")
                val notices = apiResult as List<NoticeDto>
                val msgList = if (isAt){
                    notices
                }else{
                    // 互动消息过滤掉 kind 为 3 和 4 的通知
                    notices.filter { it.kind != 3 && it.kind != 4 }
                }.map {
                    it.apply {
                        content = NotificationTypeLabels.INSTANCE.labelOf(kind)
                        // The time comes from the decoded IM payload with the same id; when it is
                        // missing, formatTime receives 0.
                        time = formatTime(msgData[id]?.time ?: 0L)
                    }
                }
                while (true) {
                    val cur = state.value
                    val newData = if (isAt) {
                        cur.copy(
                            atMsg = cur.atMsg.also {
                                // A null cursor means a fresh load, so the old list is emptied
                                // before the first page is appended; later pages are appended.
                                if (pageNo == null) it.clear()
                                it.addAll(msgList)
                            },
                            lastSocialAt = res.lastOrNull(),
                            atHasMore = hasMore,
                            atLoadingMore = false
                        )
                    } else {
                        cur.copy(
                            interactiveMsg = cur.interactiveMsg.also {
                                if (pageNo == null) it.clear()
                                it.addAll(msgList)
                            },
                            lastInteractiveMsg = res.lastOrNull(),
                            interactiveHasMore = hasMore,
                            interactiveLoadingMore = false
                        )
                    }
                    if (state.compareAndSet(cur, newData)) break
                }
            }
        }
    }

    /**
     * Runs the query synchronously with respect to its caller; updateLatestMessage calls it on a
     * background coroutine.
     */
    private fun loadSystemNotices(pageNo: V2TIMMessage?) {
        val loadGroupID = "at_system_notice"
        ImRepository.queryMessages(loadGroupID, pageNo) { res ->
            handleSystemNoticeResult(pageNo, res)
        }
    }

    /**
     * Decodes each system message into SystemNotice and appends it to systemMsg, then stores the
     * last raw message as the next cursor.
     */
    private fun handleSystemNoticeResult(pageNo: V2TIMMessage?, res: List<V2TIMMessage>?) {
        val loadConversationID = "c2c_at_system_notice"
        // The unread count is cleared before the result is checked, so this also happens for a
        // null or empty page.
        ImRepository.ClearConversationUnread(loadConversationID)
        
        if (!res.isNullOrEmpty()) {
            // Uses the same 20-message page size as the other lists.
            val hasMore = if (res.size < 20) false else true
            // Only a first-page load replaces the list; later pages append to it.
            if (pageNo == null) {
                while (true) {
                    val cur = state.value
                    val newData = cur.copy(systemMsg = cur.systemMsg.apply { clear() })
                    if (state.compareAndSet(cur, newData)) break
                }
            }
            res.forEach {
                val data = it.textElem.text
                val msgData = try {
                    ApiResult.success(JsonUtils.json.decodeFromString(SystemNotice.serializer(),data))
                }catch (e: Exception){
                    Logger.d(LogTag.Base,"Bad json: "+data+" ,"+SystemNotice::class.java.toString())
                    e.printStackTrace()
                    ApiResult.failure(-1, "Bad json", data)
                }
                when(val notice = msgData.value){
                    is ApiError -> {}
                    else -> {
                        // Each notice is added in its own compareAndSet loop, so observers may see
                        // the list grow one item at a time.
                        while (true) {
                            val cur = state.value
                            val newData = cur.copy(systemMsg = cur.systemMsg.also { it.add(notice as SystemNotice) })
                            if (state.compareAndSet(cur, newData)) break
                        }
                    }
                }
            }
            // The cursor and flags are written only after all items are added, so loading stays
            // true until the page is merged.
            while (true) {
                val cur = state.value
                val newData = cur.copy(
                    lastSystemMsg = res.lastOrNull(),
                    systemHasMore = hasMore,
                    systemLoadingMore = false
                )
                if (state.compareAndSet(cur, newData)) break
            }
        } else {
            while (true) {
                val cur = state.value
                val newData = cur.copy(systemHasMore = false, systemLoadingMore = false)
                if (state.compareAndSet(cur, newData)) break
            }
        }
    }


    /**
     * Same guard and flag logic as updateLoadState, applied to the system notice list: a null
     * cursor reloads, a non-null cursor loads the next page only when idle and more pages exist.
     */
    public fun updateLatestMessage(lastMsg: V2TIMMessage?) {
        if (lastMsg != null) {
            val state = state.value
            if (state.systemLoadingMore || !state.systemHasMore) {
                return
            }
        }
        while (true) {
            val cur = state.value
            val newData = cur.copy(systemLoadingMore = lastMsg != null, systemHasMore = lastMsg == null || cur.systemHasMore)
            if (state.compareAndSet(cur, newData)) break
        }
        getMainScope().launch(Dispatchers.IO) {
            loadSystemNotices(lastMsg)
        }
    }


    /**
     * Maps a notice type to an icon asset path; for example, 6 gives the like icon, 101 the
     * comment icon, and any unlisted type falls back to the follow icon.
     */
    fun getNoticeIcon(type: Int): String {
        return when (type) {
            5, 6, 7  -> {
                "svg/notice_like.svg"
            }
            1, 2 -> {
                "svg/notice_follow.svg"
            }
            8, 9  ,101 ,102-> {
                "svg/notice_comment.svg"
            }
            else -> {
                "svg/notice_follow.svg"
            }
        }
    }
}
