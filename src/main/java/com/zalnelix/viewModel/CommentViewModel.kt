package com.zalnelix.viewModel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.AtUserDto
import app.dto.request.BlogAgreeDto
import app.dto.request.BlogFindCommentDto
import app.dto.request.BlogFindSubCommentDto
import app.dto.request.CommentOperationDto
import app.dto.request.SearchCommonDto
import app.dto.resp.CommentDto
import app.dto.resp.UserItem
import app.state.CommentState
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.utils.AgreeManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/** A new comment (pId 0) or a reply to comment [pId], answering [replyUserId] when it replies to a reply. */
@Serializable
data class CommentPublishDto(
    var blogId: Long,
    var pId: Long = 0L,
    var replyUserId: Long = 0L,
    var content: String,
    var atUsers: List<AtUserDto> = emptyList(),
)

/** The comments of the blog on screen: list, replies, likes, the input and its reply target. */
class CommentViewModel : ViewModel() {
    private val _state = MutableStateFlow(CommentState())
    val state: StateFlow<CommentState> = _state.asStateFlow()
    val uiState: StateFlow<CommentState> get() = state
    fun stateFlow(): StateFlow<CommentState> = state

    /** A sticker picked in the panel; sent instead of the typed text when the send asks for it. */
    private var sendContent: String = ""

    fun setBlogId(blogId: Long) {
        if (blogId != _state.value.blogId) {
            _state.value = CommentState(blogId = blogId, totalCount = _state.value.totalCount)
        }
    }

    fun setCommentCount(count: Int) = _state.update { it.copy(totalCount = count) }

    fun initCommentCount(count: Int) = setCommentCount(count)

    fun setContent(content: String) = _state.update { it.copy(content = content) }

    fun setSendContent(content: String) {
        sendContent = content
    }

    fun selectImage(uri: Uri) = _state.update { it.copy(imageUri = uri) }

    /** Starts a reply to a top-level comment. */
    fun replyComment(comment: CommentDto) = _state.update { it.copy(replyComment = comment, replySubComment = null) }

    /** Starts a reply to a reply: it goes under the same top-level comment, naming the reply's author. */
    fun replyToReply(reply: CommentDto) = _state.update { it.copy(replyComment = null, replySubComment = reply) }

    /** Empties the input and its reply target, image and mentions. */
    fun resetInput() {
        sendContent = ""
        _state.update {
            it.copy(content = "", imageUri = Uri.EMPTY, replyComment = null, replySubComment = null, replyUser = null, atUsers = emptyList())
        }
    }

    fun addAtUser(user: UserItem) {
        _state.value.selectedAtUsers.add(user)
        _state.update { it.copy(atUsers = (it.atUsers + user).distinctBy { u -> u.id }) }
    }

    fun clearAtUsers() = _state.value.selectedAtUsers.clear()

    fun clearSelection() = _state.update { it.copy(searchUserList = emptyList()) }

    /** The "@" query changed: the user list is emptied and filled again with the users matching [query]. */
    fun clearState(query: String) {
        _state.update { it.copy(searchUserList = emptyList()) }
        if (query.isEmpty()) return
        viewModelScope.launch {
            val r = MediaHttp.postJson<SearchCommonDto, List<UserItem>>(
                MediaHttp.host + "/service/search/searchUser", SearchCommonDto(keyword = query)
            )
            r.onSuccess { users -> _state.update { it.copy(searchUserList = users) } }
        }
    }

    /** Loads the first page ([refresh]) or the page after the last loaded comment. */
    suspend fun loadComments(blogId: Long, refresh: Boolean, pageSize: Int) {
        setBlogId(blogId)
        val st = _state.value
        if (st.isLoading || (!refresh && !st.hasMore)) return
        _state.update { it.copy(isLoading = true) }
        val lastId = if (refresh) 0L else st.comments.lastOrNull()?.id ?: 0L
        val r = MediaHttp.postJson<BlogFindCommentDto, List<CommentDto>>(
            MediaHttp.host + "/service/commentOps/find", BlogFindCommentDto(blogId, lastId, pageSize)
        )
        r.onSuccess { rows ->
            _state.update {
                if (it.blogId != blogId) return@update it
                val list = if (refresh) rows else (it.comments + rows).distinctBy { c -> c.id }
                it.copy(comments = list, hasMore = rows.size >= pageSize, isLoading = false,
                    totalCount = maxOf(it.totalCount, list.size + it.subComments.values.sumOf { s -> s.size }))
            }
        }.onFailure { _state.update { it.copy(isLoading = false) } }
    }

    /** Loads the next page of replies of [commentId]; [subPage] 0 starts from the first reply. */
    suspend fun loadSubComments(commentId: Long, subPage: Int) {
        val shown = _state.value.subComments[commentId].orEmpty()
        val lastId = if (subPage == 0 && shown.isEmpty()) 0L else shown.lastOrNull()?.id ?: 0L
        val r = MediaHttp.postJson<BlogFindSubCommentDto, List<CommentDto>>(
            MediaHttp.host + "/service/commentOps/findSub", BlogFindSubCommentDto(SUB_PAGE_SIZE, commentId, lastId)
        )
        r.onSuccess { rows ->
            _state.update {
                val subs = (it.subComments[commentId].orEmpty() + rows).distinctBy { c -> c.id }
                it.copy(subComments = it.subComments + (commentId to subs), pages = it.pages + (commentId to subPage + 1))
            }
        }
    }

    /** Sends the typed text (or the picked sticker when [sticker]) as a new comment; [onDone] gets the new count. */
    fun sendComment(sticker: Boolean, atUsers: List<AtUserDto>, onDone: (Int) -> Unit = {}): Job? {
        val st = _state.value
        val text = if (sticker) sendContent else st.content.trim()
        if (text.isEmpty() || st.isSending || st.blogId == 0L) return null
        val mentions = (atUsers + st.atUsers.filter { text.contains("@" + it.nickname) }
            .map { AtUserDto(it.id, it.nickname) }).distinctBy { it.userId }
        return publish(CommentPublishDto(st.blogId, content = text, atUsers = mentions), sticker) { c ->
            _state.update { it.copy(comments = listOf(c) + it.comments, totalCount = it.totalCount + 1) }
            onDone(_state.value.totalCount)
        }
    }

    /** Sends the input as a reply to the comment or reply being answered. */
    fun sendReply(sticker: Boolean, onDone: () -> Unit = {}): Job? {
        val st = _state.value
        val text = if (sticker) sendContent else st.content.trim()
        val target = st.replyComment ?: st.replySubComment ?: return null
        if (text.isEmpty() || st.isSending) return null
        val parentId = if (target.parentId != 0L) target.parentId else target.id
        val replyUser = if (st.replySubComment != null) target.userId else 0L
        return publish(CommentPublishDto(st.blogId, parentId, replyUser, text), sticker) { c ->
            _state.update {
                val subs = it.subComments[parentId].orEmpty() + c
                it.copy(
                    subComments = it.subComments + (parentId to subs), totalCount = it.totalCount + 1,
                    comments = it.comments.map { p -> if (p.id == parentId) p.copy(subCount = p.subCount + 1) else p },
                )
            }
            onDone()
        }
    }

    fun sendSubComment(sticker: Boolean, onDone: () -> Unit = {}): Job? = sendReply(sticker, onDone)

    private fun publish(dto: CommentPublishDto, sticker: Boolean, added: (CommentDto) -> Unit): Job {
        _state.update { it.copy(isSending = true) }
        return viewModelScope.launch {
            val r = MediaHttp.postJson<CommentPublishDto, CommentDto>(MediaHttp.host + "/service/commentOps/publish", dto)
            _state.update { it.copy(isSending = false) }
            r.onSuccess {
                if (sticker) sendContent = "" else resetInput()
                added(it)
            }.onFailure { sendGroupMessage(ToastOps(content = it.msg.ifEmpty { null } ?: "评论失败")) }
        }
    }

    /** Deletes a top-level comment with its replies; [onDone] gets the new count. */
    fun deleteComment(comment: CommentDto, onDone: (Int) -> Unit = {}): Job = remove(comment) {
        _state.update {
            val subCount = it.comments.find { c -> c.id == comment.id }?.subCount ?: comment.subCount
            val gone = 1 + maxOf(subCount, it.subComments[comment.id]?.size ?: 0)
            it.copy(comments = it.comments.filterNot { c -> c.id == comment.id },
                subComments = it.subComments - comment.id, totalCount = (it.totalCount - gone).coerceAtLeast(0))
        }
        onDone(_state.value.totalCount)
    }

    /** Deletes the reply [replyId] under the comment [commentId]. */
    fun deleteReply(commentId: Long, replyId: Long, reply: CommentDto, onDone: (Int) -> Unit = {}): Job = remove(reply) {
        _state.update {
            it.copy(subComments = it.subComments + (commentId to it.subComments[commentId].orEmpty().filterNot { c -> c.id == replyId }),
                comments = it.comments.map { p -> if (p.id == commentId) p.copy(subCount = (p.subCount - 1).coerceAtLeast(0)) else p },
                totalCount = (it.totalCount - 1).coerceAtLeast(0))
        }
        onDone(_state.value.totalCount)
    }

    private fun remove(c: CommentDto, removed: () -> Unit): Job = viewModelScope.launch {
        val r = MediaHttp.postJson<CommentOperationDto, Int>(
            MediaHttp.host + "/service/commentOps/delete", CommentOperationDto(c.blogId.takeIf { it != 0L } ?: _state.value.blogId, c.id, -1, 0)
        )
        r.onSuccess { removed() }.onFailure { sendGroupMessage(ToastOps(content = it.msg.ifEmpty { null } ?: "删除失败")) }
    }

    /**
     * Likes ([liked]) or unlikes the reply [subComment], or [comment] when no reply is given (id 0);
     * the count changes at once and goes back if the request fails.
     */
    fun toggleLike(liked: Boolean, comment: CommentDto, subComment: CommentDto?): Job {
        val target = subComment?.takeIf { it.id != 0L } ?: comment
        val delta = if (liked) 1 else -1
        apply(target.id, liked, delta)
        return viewModelScope.launch {
            val op = CommentOperationDto(_state.value.blogId, target.id, delta, 2)
            val r = AgreeManager.submitAgree(BlogAgreeDto(op.blogId, emptyList(), 0), op, 2).await()
            if (r.isError) apply(target.id, !liked, -delta)
        }
    }

    private fun apply(id: Long, liked: Boolean, delta: Int) {
        fun CommentDto.flip() = if (this.id == id && agreed != liked) copy(agreed = liked, agrees = (agrees + delta).coerceAtLeast(0)) else this
        _state.update {
            it.copy(comments = it.comments.map { c -> c.flip() },
                subComments = it.subComments.mapValues { (_, l) -> l.map { c -> c.flip() } })
        }
    }

    private companion object {
        const val SUB_PAGE_SIZE = 10
    }
}
