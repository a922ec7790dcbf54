/*
 * Keeps the mail screen's state in one MutableStateFlow and fills it with three cursor-paged mail
 * lists, a friend list and user profiles. The public methods check loading flags and the current
 * user id, then launch coroutines in viewModelScope that call loadMail. loadMail sends box 3 to
 * loadInbox and handles boxes 1 and 2 itself. Each load sets its loading flags, requests a page
 * from a createTime cursor, then replaces or extends its list. After every page, fetchNameProfiles
 * requests profiles for ids not yet in users. sendMail posts a mail and then reloads the sent box,
 * and the public box for public mails.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.UserItemListDecoder as FriendListDecoder
import app.json.adapters.FindFriendListDtoEncoder as FriendListEncoder
import app.json.adapters.MailBoxApi
import app.json.adapters.UserItemListDecoder as ProfileListDecoder
import app.json.adapters.FindUserDtoEncoder as ProfileListEncoder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.state.MailBoxState
import app.dto.request.CreateMailDto
import app.dto.request.FindFriendListDto
import app.dto.request.FindUserDto
import app.dto.request.MailBoxListReqDto
import app.dto.request.PublicMailBoxListReqDto
import app.dto.resp.MailBoxItemDto
import app.dto.resp.MailBoxListDto
import app.dto.resp.UserItem

class MailViewModel : ViewModel() {

    /**
     * Every change goes through update, which applies each copy atomically. So the box 1 and box 2
     * loads that loadAllBoxes runs together each change only their own fields without losing the
     * other's.
     */
    val state = MutableStateFlow(MailBoxState())

    fun clearError() {
        state.update { it.copy(errorMessage = null) }
    }

    /**
     * The selection changes even when no load follows. A load starts only when that box has no
     * cached items and is not already loading. For example, switching to 2 while sent holds items
     * only changes selectedBox.
     */
    fun switchBox(box: Int) {
        state.update { it.copy(selectedBox = box, errorMessage = null) }
        val cur = state.value
        when (box) {
            // This return leaves switchBox itself, so startLoadAll is skipped.
            1 -> if (cur.inbox.isNotEmpty() || cur.inboxLoading) return
            2 -> if (cur.sent.isNotEmpty() || cur.sentLoading) return
            else -> if (cur.publicMails.isNotEmpty() || cur.publicLoading) return
        }
        startLoadAll(box)
    }

    /** 切换到「我的飞鸽」：保留收信箱或发信箱，否则回到收信箱，并刷新两个信箱。 */
    fun resetTab() {
        state.update {
            // Box 3, or any value other than 1 or 2, becomes 1. For example, selectedBox 3 turns
            // into 1, while 2 stays 2.
            val box = it.selectedBox.takeIf { b -> b == 1 || b == 2 } ?: 1
            it.copy(selectedBox = box, errorMessage = null)
        }
        loadAllBoxes()
    }

    /**
     * Always reloads from cursor 0. Box 3 is the only kind allowed when UserStore.userId is not
     * positive.
     */
    fun startLoadAll(boxKind: Int) {
        if (boxKind != 3 && UserStore.userId <= 0L) return
        viewModelScope.launch {
            loadMail(boxKind, refresh = true)
        }
    }

    /** 只在收信箱还没有缓存数据时触发首屏加载。 */
    fun loadIfEmpty() {
        if (UserStore.userId <= 0L) return
        // Only the inbox is checked, so an empty sent list is not reloaded here while the inbox
        // still has items.
        if (state.value.inbox.isEmpty() && !state.value.inboxLoading) {
            loadAllBoxes()
        }
    }

    /** 同时刷新收信箱和发信箱。 */
    fun loadAllBoxes() {
        if (UserStore.userId <= 0L) return
        viewModelScope.launch {
            // Both boxes load at the same time inside one coroutine. loadMail skips a box whose
            // own flags show it is already loading.
            listOf(1, 2)
                .map { boxKind -> async { loadMail(boxKind, refresh = true) } }
                .awaitAll()
        }
    }

    fun loadMoreSelected() {
        refreshKind(state.value.selectedBox)
    }

    /**
     * Requests the next page with refresh = false, never a reload from cursor 0.
     */
    fun refreshKind(boxKind: Int) {
        val cur = state.value
        val hasMore = when (boxKind) {
            1 -> cur.inboxHasMore
            2 -> cur.sentHasMore
            else -> cur.publicHasMore
        }
        val loading = when (boxKind) {
            1 -> cur.inboxLoading || cur.inboxLoadingMore
            2 -> cur.sentLoading || cur.sentLoadingMore
            else -> cur.publicLoading || cur.publicLoadingMore
        }
        // For example, after an empty page sets inboxHasMore to false, box 1 makes no further
        // request until a refresh resets the cursor.
        if (!hasMore || loading) return
        viewModelScope.launch {
            loadMail(boxKind, refresh = false)
        }
    }

    fun loadFriends(refresh: Boolean = false) {
        // && binds tighter than ||, so this returns while a load runs, or when refresh is false
        // and friends are already cached.
        if (state.value.friendsLoading || !refresh && state.value.friends.isNotEmpty()) return
        viewModelScope.launch {
            state.update { it.copy(friendsLoading = true, errorMessage = null) }
            val result =
                MediaHttp.requestJson(
                    decoder = FriendListDecoder(JsonUtils),
                    encoder = FriendListEncoder(JsonUtils),
                    method = "POST",
                    url = MediaHttp.host + "/service/user/findFriendList",
                    body = FindFriendListDto(100, 0),
                    headers = emptyMap(),
                    needAuth = true,
                ).await().value
            // On failure the loading flag is cleared, and a blank server message is replaced by
            // the fallback text.
            if (result is ApiError) {
                state.update {
                    it.copy(
                        friendsLoading = false,
                        errorMessage = result.message.ifBlank { "好友列表加载失败" },
                    )
                }
                return@launch
            }
            val list = result as List<UserItem>
            state.update { it.copy(friends = list, friendsLoading = false) }
        }
    }

    fun sendMail(
        receiverId: Long,
        receiverNickname: String,
        title: String,
        content: String,
        visibility: Int,
        publishTime: Long,
        onSuccess: () -> Unit,
    ) {
        // isSending blocks a second send until the first finishes, and a positive user id is
        // required.
        if (state.value.isSending || UserStore.userId <= 0L) return
        viewModelScope.launch {
            state.update { it.copy(isSending = true, errorMessage = null) }
            // A public mail (visibility 2) always goes to receiver -1, whatever receiverId the
            // caller passed.
            val finalReceiverId = if (visibility == MAIL_VISIBILITY_PUBLIC) PUBLIC_MAIL_RECEIVER_ID else receiverId
            val r =
                MailBoxApi.createMailBox(
                    CreateMailDto(
                        receiverId = finalReceiverId,
                        receiverNickname = receiverNickname.trim(),
                        title = title.trim(),
                        content = content.trim(),
                        visibility = visibility,
                        publishTime = publishTime,
                    ),
                ).await().value
            if (r is ApiError) {
                state.update { it.copy(isSending = false, errorMessage = r.message.ifBlank { "发送失败，请稍后重试" }) }
                return@launch
            }
            state.update { it.copy(isSending = false) }
            // startLoadAll launches separate coroutines, so onSuccess runs without waiting for
            // these reloads to finish.
            startLoadAll(2)
            if (visibility == MAIL_VISIBILITY_PUBLIC) {
                startLoadAll(3)
            }
            onSuccess()
        }
    }

    /**
     * Only box 3 is routed to loadInbox. Every other value, not just 2, takes the sent-box
     * branches below.
     */
    private suspend fun loadMail(box: Int, refresh: Boolean) {
        if (box == 3) {
            loadInbox(refresh)
            return
        }
        val s = state.value
        val blocked =
            if (box == 1) {
                s.inboxLoading || s.inboxLoadingMore
            } else {
                s.sentLoading || s.sentLoadingMore
            }
        // Skipping here stops two overlapping requests for one box, such as a loadMoreSelected
        // arriving during a loadAllBoxes refresh.
        if (blocked) return
        val cursor = if (refresh) 0L else if (box == 1) s.inboxCursor else s.sentCursor
        // Exactly one of the two flags becomes true, which separates a full reload from a
        // next-page load.
        state.update {
            if (box == 1) {
                it.copy(
                    inboxLoading = refresh,
                    inboxLoadingMore = !refresh,
                    errorMessage = null,
                )
            } else {
                it.copy(
                    sentLoading = refresh,
                    sentLoadingMore = !refresh,
                    errorMessage = null,
                )
            }
        }
        val result =
            MailBoxApi.listMailBoxes(
                MailBoxListReqDto(
                    boxKind = box,
                    readKind = if (box == 1) 0 else null,
                    lastTime = cursor,
                ),
            ).await().value
        if (result is ApiError) {
            state.update {
                if (box == 1) {
                    it.copy(
                        inboxLoading = false,
                        inboxLoadingMore = false,
                        errorMessage = result.message.ifBlank { "收件箱加载失败" },
                    )
                } else {
                    it.copy(
                        sentLoading = false,
                        sentLoadingMore = false,
                        errorMessage = result.message.ifBlank { "发件箱加载失败" },
                    )
                }
            }
            return
        }
        val page = result as MailBoxListDto
        val list = page.items
        // The next cursor is the createTime of the last item in the page; an empty page keeps the
        // old cursor. For example, a page whose last item has createTime 1500 makes the next
        // request send cursor 1500.
        val nextCursor = list.lastOrNull()?.createTime ?: cursor
        // Paging stops when a page is empty or the cursor did not move, so a repeated last item
        // with createTime 1500 cannot cause endless reloading of the same page.
        val hasMore = list.isNotEmpty() && nextCursor != cursor
        // A refresh replaces the list. A next-page load appends through mergeDistinct, so items
        // repeated across pages appear once.
        state.update {
            if (box == 1) {
                it.copy(
                    inbox = if (refresh) list else mergeDistinct(it.inbox, list),
                    inboxLoading = false,
                    inboxLoadingMore = false,
                    inboxCursor = nextCursor,
                    inboxHasMore = hasMore,
                    errorMessage = null,
                )
            } else {
                it.copy(
                    sent = if (refresh) list else mergeDistinct(it.sent, list),
                    sentLoading = false,
                    sentLoadingMore = false,
                    sentCursor = nextCursor,
                    sentHasMore = hasMore,
                    errorMessage = null,
                )
            }
        }
        // Profiles are requested after the list is published, so mails can show before names
        // arrive.
        fetchNameProfiles(list)
    }

    /**
     * Runs the same cursor paging as loadMail, but for the public list and its public* fields.
     */
    private suspend fun loadInbox(refresh: Boolean) {
        val s = state.value
        if (s.publicLoading || s.publicLoadingMore) return
        val cursor = if (refresh) 0L else s.publicCursor
        state.update {
            it.copy(
                publicLoading = refresh,
                publicLoadingMore = !refresh,
                errorMessage = null,
            )
        }
        // The request carries only the cursor, which is why startLoadAll lets box 3 load without a
        // user id.
        val result = MailBoxApi.listPublicMailBoxes(PublicMailBoxListReqDto(cursor = cursor)).await().value
        if (result is ApiError) {
            state.update {
                it.copy(
                    publicLoading = false,
                    publicLoadingMore = false,
                    errorMessage = result.message.ifBlank { "飞鸽来信加载失败" },
                )
            }
            return
        }
        val page = result as MailBoxListDto
        val list = page.items
        val nextCursor = list.lastOrNull()?.createTime ?: cursor
        val hasMore = list.isNotEmpty() && nextCursor != cursor
        state.update {
            it.copy(
                publicMails = if (refresh) list else mergeDistinct(it.publicMails, list),
                publicLoading = false,
                publicLoadingMore = false,
                publicCursor = nextCursor,
                publicHasMore = hasMore,
            )
        }
        fetchNameProfiles(list)
    }

    /** 去重合并两批列表，按 [MailBoxItemDto.id] 稳定键，避免增量加载时重复展示。 */
    fun mergeDistinct(head: List<MailBoxItemDto>, tail: List<MailBoxItemDto>): List<MailBoxItemDto> {
        // distinctBy keeps the first occurrence, so an id already in head keeps its old item and
        // position. For example, head ids [5, 4] with tail ids [4, 3] give [5, 4, 3].
        return (head + tail).distinctBy { it.id }
    }

    private suspend fun fetchNameProfiles(list: List<MailBoxItemDto>) {
        val myId = UserStore.userId
        // Known ids are read once before the request, so two loads finishing together may both ask
        // for the same id.
        val have = state.value.users.keys
        // Both sender and receiver ids are gathered. Non-positive ids such as the public receiver
        // -1, the current user and ids already in users are dropped. For example, mails 7→me and
        // 7→9, with 9 known, give [7].
        val ids =
            list.flatMap { m -> listOf(m.senderId, m.receiverId) }
                .filter { it > 0L && it != myId && it !in have }
                .distinct()
        if (ids.isEmpty()) return
        val r =
            MediaHttp.requestJson(
                decoder = ProfileListDecoder(JsonUtils),
                encoder = ProfileListEncoder(JsonUtils),
                method = "POST",
                url = MediaHttp.host + "/service/user/findNameProfileAccountByIds",
                body = FindUserDto(userIds = ids),
                headers = emptyMap(),
                needAuth = true,
            ).await().value
        // A failure here is ignored and sets no errorMessage. Missing names are fetched again on
        // the next page that mentions them.
        if (r is ApiError) return
        val items = r as List<UserItem>
        state.update { s ->
            val merged = s.users + items.associateBy { it.id }
            s.copy(users = merged)
        }
    }

    private companion object {
        const val MAIL_VISIBILITY_PUBLIC = 2
        const val PUBLIC_MAIL_RECEIVER_ID = -1L
    }
}
