/*
 * Backs a party comment detail screen by keeping one immutable PartySubCommentState in a StateFlow
 * and changing it only through _state.update with copy, so collectors always receive whole
 * snapshots. loadDetail has to run first, because deletion, reply reloading and submitting read
 * partyId, commentId and parentComment from the state it fills in. Each server call is a POST
 * through MediaHttp.requestJson run in viewModelScope. A call fails when the decoded value is an
 * ApiError, and outcomes are reported to the user with toast messages.
 */
package com.zalnelix.business.party.partyDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.UnitResponseDecoder as AgreeCommentDecoder
import app.json.adapters.PartyCommentAgreeReqEncoder as AgreeCommentEncoder
import app.json.adapters.FindSubCommentRequestEncoder
import app.json.adapters.UnitResponseDecoder as CreateSubCommentDecoder
import app.json.adapters.CreateSubCommentEncoder
import api.PartyCommentDeleteEncoder as DeleteCommentEncoder
import app.json.adapters.FromJsonListFunction
import app.json.adapters.PartyCommentListDecoder
import app.json.adapters.PartyCommentFindReqEncoder
import app.json.adapters.PlainResultDecoder
import app.bus.apply.FindPartyDetail
import app.bus.apply.FromJsonPartyBase as PartyDetailDecoder
import app.bus.apply.ToJsonFindPartyDetail as PartyDetailEncoder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.dispatchToastMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.JsonUtils
import app.dto.request.FindSubCommentRequest
import app.dto.request.PartyCommentAgreeReq
import dto.PartyCommentDeleteReq
import app.dto.request.PartyCommentDto
import app.dto.request.PartyCommentFindReq
import app.dto.request.PartySubCommentCreateRequest
import app.dto.request.PartySubCommentDto
import app.dto.request.Resource
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import party.PartyBaseDto

class PartyDetailViewModel : ViewModel() {

    /**
     * Private mutable holder; the UI reads only the read-only state view below.
     */
    private val _state = MutableStateFlow(PartySubCommentState())
    val state: StateFlow<PartySubCommentState> = _state.asStateFlow()

    /**
     * A StateFlow emits only when the new value differs, so incrementing focusRequestTick makes
     * every call produce a new value, even when the same user is picked again.
     */
    fun setReplyTarget(replyToUserId: Long, toUserName: String) {
        _state.update {
            it.copy(
                replyToUserId = replyToUserId,
                replyToUserName = toUserName,
                focusRequestTick = it.focusRequestTick + 1
            )
        }
    }

    /**
     * Clears the whole draft, not just the target, and also resets isSubmitting.
     */
    fun clearReplyTarget() {
        _state.update {
            it.copy(
                inputText = "",
                isSubmitting = false,
                replyToUserId = 0L,
                replyToUserName = ""
            )
        }
    }

    /**
     * Drops a reply target that is still set; leaves the state untouched otherwise.
     */
    fun clearInvalidDraft() {
        _state.update {
            // Returning the same instance leaves the flow unchanged, so nothing is emitted. A
            // target counts as set if either part is set: id 0 with name "Ann" is still cleared.
            if (it.replyToUserId == 0L && it.replyToUserName.isBlank()) it
            else it.copy(replyToUserId = 0L, replyToUserName = "")
        }
    }

    /**
     * Returns silently when no parent comment is loaded. Type 1 is sent here and type 2 in
     * deleteReply. No state is changed on success, and the caller's onSuccess decides what
     * follows.
     */
    fun deleteComment(onSuccess: () -> Unit) {
        // The snapshot is read before launching, so the request uses the ids as they were at call
        // time.
        val current = state.value

        val partyComment = current.parentComment ?: return

        viewModelScope.launch {
            val deleteReq = PartyCommentDeleteReq(
                id = partyComment.id,
                type = 1,
                partyId = current.partyId,
                userId = UserStore.currentUser().userId
            )

            val response = MediaHttp.requestJson(
                encoder = DeleteCommentEncoder(JsonUtils),
                decoder = PlainResultDecoder(JsonUtils),
                method = "POST",
                url = MediaHttp.baseUrl + "/party/comment/delete",
                body = deleteReq,
                headers = emptyMap(),
                needAuth = true
            ).await().value

            // The two checks are mutually exclusive, so exactly one toast is shown.
            if (response !is ApiError) {
                dispatchToastMessage(ToastMessage("删除成功"))
                onSuccess.invoke()
            }
            if (response is ApiError) {
                dispatchToastMessage(ToastMessage("删除失败，请稍后重试"))
            }
        }
    }

    /**
     * The reply is removed locally only after the server accepts the deletion, by filtering its id
     * out of replies.
     */
    fun deleteReply(replyId: Long) {
        val current = state.value

        viewModelScope.launch {
            val deleteReq = PartyCommentDeleteReq(
                id = replyId,
                type = 2,
                partyId = current.partyId,
                userId = UserStore.currentUser().userId
            )

            val response = MediaHttp.requestJson(
                encoder = DeleteCommentEncoder(JsonUtils),
                decoder = PlainResultDecoder(JsonUtils),
                method = "POST",
                url = MediaHttp.baseUrl + "/party/comment/delete",
                body = deleteReq,
                headers = emptyMap(),
                needAuth = true
            ).await().value

            if (response !is ApiError) {
                _state.update { state ->
                    state.copy(replies = state.replies.filterNot { it.id == replyId })
                }
                dispatchToastMessage(ToastMessage("删除成功"))
            }
            if (response is ApiError) {
                dispatchToastMessage(ToastMessage("删除失败，请稍后重试"))
            }
        }
    }

    /**
     * Reloads the first page of up to 50 replies (lastTime 0) and replaces the whole list. On
     * failure the existing list is kept. It is a suspend function, so callers wait for the reload
     * to finish.
     */
    private suspend fun loadComments() {
        val current = state.value
        val req = FindSubCommentRequest(
            lastTime = 0,
            pageSize = 50,
            pID = current.commentId
        )
        val response = MediaHttp.requestJson(
            encoder = FindSubCommentRequestEncoder(JsonUtils),
            decoder = FromJsonListFunction(JsonUtils),
            method = "POST",
            url = MediaHttp.baseUrl + "/party/comment/findSub",
            body = req,
            headers = emptyMap(),
            needAuth = true
        ).await().value

        if (response !is ApiError) {
            // The parent author's name becomes the reply-to fallback when a reply has no
            // toNickname.
            val parentUserName = state.value.parentComment?.userName ?: ""
            _state.update { state ->
                state.copy(
                    replies = (response as List<PartySubCommentDto>).map { dto ->
                        dto.toReplyItem(
                            currentUserName = parentUserName,
                            commentId = current.commentId,
                            parentUserId = _state.value.parentComment?.userId
                        )
                    }
                )
            }
        }
    }

    /**
     * Ignores ids of zero or below. It skips reloading only when the same party and comment
     * already have replies, so a comment with no replies refetches on every call. The state is
     * seeded from initialComment right away, then the party, the replies and, if needed, the
     * parent are fetched in parallel.
     */
    fun loadDetail(partyId: Long, commentId: Long, initialComment: PartyCommentItem?) {

        if (partyId <= 0L || commentId <= 0L) {
            return
        }

        val current = state.value

        if (
            current.partyId == partyId &&
            current.commentId == commentId &&
            current.replies.isNotEmpty()
        ) {
            return
        }

        // For example, loadDetail(5, 9, item) shows item and its embedded replies with isLoading
        // true while the requests run.
        _state.update {
            it.copy(
                partyId = partyId,
                commentId = commentId,
                parentComment = initialComment,
                replies = initialComment?.replies ?: emptyList(),
                isLoading = true
            )
        }

        viewModelScope.launch {
            // Fetches the party itself. The Long id is narrowed with toInt for this request body.
            val partyDetailDeferred = async {
                MediaHttp.requestJson(
                    encoder = PartyDetailEncoder(JsonUtils),
                    decoder = PartyDetailDecoder(JsonUtils),
                    method = "POST",
                    url = MediaHttp.baseUrl + "/bus/party/getById",
                    body = FindPartyDetail(partyId.toInt()),
                    headers = emptyMap(),
                    needAuth = true
                ).await()
            }

            // Fetches the same first page of 50 replies that loadComments requests.
            val replyListDeferred = async {
                MediaHttp.requestJson(
                    encoder = FindSubCommentRequestEncoder(JsonUtils),
                    decoder = FromJsonListFunction(JsonUtils),
                    method = "POST",
                    url = MediaHttp.baseUrl + "/party/comment/findSub",
                    body = FindSubCommentRequest(
                        lastTime = 0L,
                        pageSize = 50L,
                        pID = commentId
                    ),
                    headers = emptyMap(),
                    needAuth = true
                ).await()
            }

            // The parent comment only has to be fetched when none was handed in
            val partyCommentDeferred = async {
                // A null result makes await()?.value null, which skips the parent update below and
                // keeps the comment that was handed in.
                if (initialComment != null) {
                    return@async null
                }
                // Only the first 50 comments of the party are searched. If the wanted id is not
                // among them, parentComment becomes null.
                MediaHttp.requestJson(
                    encoder = PartyCommentFindReqEncoder(JsonUtils),
                    decoder = PartyCommentListDecoder(JsonUtils),
                    method = "POST",
                    url = MediaHttp.baseUrl + "/party/comment/find",
                    body = PartyCommentFindReq(
                        lastTime = 0,
                        pageSize = 50,
                        partyID = partyId
                    ),
                    headers = emptyMap(),
                    needAuth = true
                ).await()
            }

            // Results are awaited in a fixed order: detail, then parent, then replies. Replies
            // come last because their mapping reads the parent's userName and userId from state.
            val detailResult = partyDetailDeferred.await().value
            if (detailResult !is ApiError) {
                val detail = detailResult as PartyBaseDto

                _state.update {
                    it.copy(
                        partyDetail = detail,
                        activityTitle = detail.title,
                        activityCover = detail.cover,
                        activityDate = if (detail.startTime > 0) {
                            AppInfo.formatDate(
                                detail.startTime,
                                "yyyy.MM.dd HH:mm"
                            )
                        } else {
                            ""
                        },
                        activityAddress = detail.addressName.ifBlank { detail.address },
                        activityId = detail.id
                    )
                }
            }

            val partyCommentResult = partyCommentDeferred.await()?.value
            // Both null (nothing fetched) and ApiError leave the seeded parent untouched.
            if (partyCommentResult != null && partyCommentResult !is ApiError) {
                val matchedComment = (partyCommentResult as List<PartyCommentDto>)
                    .firstOrNull { it.id == commentId }

                _state.update {
                    it.copy(
                        parentComment = matchedComment?.toDetailComment()
                    )
                }
            }

            val replyResult = replyListDeferred.await().value
            // On failure the seeded replies stay visible and only the loading flag is cleared.
            val replyFailed = replyResult is ApiError
            if (!replyFailed) {
                val parentUserName = state.value.parentComment?.userName ?: ""
                _state.update {
                    it.copy(
                        replies = (replyResult as List<PartySubCommentDto>).map { dto ->
                            dto.toReplyItem(
                                currentUserName = parentUserName,
                                commentId = commentId,
                                parentUserId = _state.value.parentComment?.userId
                            )
                        },
                        isLoading = false
                    )
                }
            }
            if (replyFailed) {
                _state.update { whenError ->
                    whenError.copy(isLoading = false)
                }
            }

            // Final guard that ensures loading ends whatever path the results took.
            if (state.value.isLoading) {
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * The guards run in order: no parent returns silently, blank text shows a toast, and a pending
     * submit returns. Setting isSubmitting before launching blocks a second tap until the request
     * ends.
     */
    fun submitComment(onSuccess: () -> Unit = {}) {
        val current = state.value
        val partyComment = current.parentComment ?: return
        // The trimmed text is what gets sent, so "  hi " goes out as "hi".
        val text = current.inputText.trim()

        if (text.isBlank()) {
            dispatchToastMessage(ToastMessage("请输入评论内容"))
            return
        }

        if (current.isSubmitting) {
            return
        }

        _state.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            // Replies go to the chosen user, otherwise to the author of the parent comment
            val targetUserId = current.replyToUserId.takeIf { it > 0L } ?: partyComment.userId

            val createReq = PartySubCommentCreateRequest(
                content = text,
                partyID = current.partyId,
                pID = current.commentId,
                resource = Resource(),
                toUserID = targetUserId
            )

            // The request carries an empty Resource, so replies sent from here never attach
            // images.
            val response = MediaHttp.requestJson(
                encoder = CreateSubCommentEncoder(JsonUtils),
                decoder = CreateSubCommentDecoder(JsonUtils),
                method = "POST",
                url = MediaHttp.baseUrl + "/party/comment/createSub",
                body = createReq,
                headers = emptyMap(),
                needAuth = true
            ).await().value

            // On success the parent's replyCount is bumped locally and the draft and target are
            // cleared. Then the reply list is reloaded, and the toast and onSuccess run only after
            // that reload finishes.
            if (response !is ApiError) {
                _state.update {
                    it.copy(
                        parentComment = it.parentComment?.let { comment ->
                            comment.copy(replyCount = comment.replyCount + 1)
                        },
                        inputText = "",
                        isSubmitting = false,
                        replyToUserId = 0L,
                        replyToUserName = ""
                    )
                }
                loadComments()
                dispatchToastMessage(ToastMessage("评论成功"))
                onSuccess.invoke()
            }
            if (response is ApiError) {
                // Only the flag is reset, so the draft text survives for a retry.
                _state.update { it.copy(isSubmitting = false) }
                dispatchToastMessage(ToastMessage("评论失败，请稍后重试"))
            }
        }
    }

    /**
     * Arguments are positional, so their order must match PartyCommentItem's constructor. A blank
     * nickname falls back to a name built from the user id, and the score is clamped, for example
     * 7.0 becomes 5 and -1.0 becomes 0.
     */
    private fun PartyCommentDto.toDetailComment(): PartyCommentItem {
        return PartyCommentItem(
            id,
            userID,
            nickname.ifBlank { "用户$userID" },
            profile,
            score.toInt().coerceIn(0, 5),
            content,
            AppInfo.formatDate(createTime, "yyyy-MM-dd HH:mm"),
            ipTerritory,
            agrees,
            praise,
            comments.toInt(),
            resource.images
        )
    }

    /**
     * Public extension used by both reply loaders. commentId is the parent's id, stored on each
     * item.
     */
    fun PartySubCommentDto.toReplyItem(
        currentUserName: String,
        commentId: Long,
        parentUserId: Long?
    ): PartyCommentReplyItem {
        // No reply-to name is shown when the reply comes from the parent comment's author
        val replyToName = if (parentUserId == null || userID != parentUserId) {
            // Example: with parent author 10, a reply by user 20 that has a blank toNickname shows
            // the parent author's name, while a reply by user 10 shows none.
            toNickname.ifBlank { currentUserName }
        } else {
            ""
        }
        return PartyCommentReplyItem(
            id,
            commentId,
            userID,
            nickname.ifBlank { "用户$userID" },
            profile,
            content,
            AppInfo.formatDate(createTime, "yyyy-MM-dd HH:mm"),
            ipTerritory,
            replyToName,
            agrees,
            praise
        )
    }

    /**
     * The change is applied to the state before the request is made. target keeps the pre-toggle
     * item for rollback, and a missing id does nothing.
     */
    fun toggleLike(replyId: Long) {
        val target = state.value.replies.find { it.id == replyId } ?: return
        val nextLiked = !target.isLiked

        _state.update { state ->
            state.copy(
                replies = state.replies.map {
                    if (it.id == replyId) {
                        // The count is clamped at zero, so unliking an item liked with a count of
                        // 0 leaves 0 rather than -1.
                        it.copy(
                            likeCount = (it.likeCount + if (!target.isLiked) 1 else -1).coerceAtLeast(
                                0
                            ),
                            isLiked = nextLiked
                        )
                    } else {
                        it
                    }
                }
            )
        }

        viewModelScope.launch {
            // ops 1 adds a like and -1 removes it. kind 2 is the value sent for replies.
            val agreeReq = PartyCommentAgreeReq(
                commentID = replyId,
                ops = if (nextLiked) 1 else -1,
                kind = 2
            )

            val response = MediaHttp.requestJson(
                encoder = AgreeCommentEncoder(JsonUtils),
                decoder = AgreeCommentDecoder(JsonUtils),
                method = "POST",
                url = MediaHttp.baseUrl + "/party/comment/agrees",
                body = agreeReq,
                headers = emptyMap(),
                needAuth = true
            ).await().value

            // Roll the optimistic update back when the request fails
            if (response is ApiError) {
                _state.update { state ->
                    state.copy(
                        replies = state.replies.map {
                            // Restoring the saved item reverts both the count and the liked flag
                            // at once.
                            if (it.id == replyId) target else it
                        }
                    )
                }
                dispatchToastMessage(ToastMessage("点赞失败，请稍后重试"))
            }
        }
    }

    fun updateDraft(value: String) {
        // Input longer than 200 characters is rejected as a whole, not truncated, so a
        // 250-character paste leaves the previous draft unchanged. length counts UTF-16 units.
        if (value.length <= 200) {
            _state.update { it.copy(inputText = value) }
        }
    }

}
