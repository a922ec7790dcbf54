/*
 * Keeps the comment screen state for one party: switchParty clears everything, loads the party
 * title and then the first comment page, while loadMoreComments and refreshComments page through
 * or reload the list. Every loaded comment is kept in sourceComments, and each visible change goes
 * through selectFilter, which rebuilds the filter chips, the overview stats and the shown list
 * from that list. deleteComment changes the list only after the server succeeds, while toggleAgree
 * changes it at once and rolls back on error. After awaiting, switchParty and fetchComments
 * compare against currentPartyId and drop replies that belong to a party that is no longer
 * current.
 */
package com.zalnelix.business.party.partyDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.UnitResponseDecoder as PartyCommentAgreeDecoder
import app.json.adapters.PartyCommentAgreeReqEncoder as PartyCommentAgreeEncoder
import app.json.adapters.PlainResultDecoder as PartyCommentDeleteDecoder
import api.PartyCommentDeleteEncoder
import app.json.adapters.PartyCommentListDecoder as PartyCommentFindDecoder
import app.json.adapters.PartyCommentFindReqEncoder as PartyCommentFindEncoder
import app.bus.apply.FindPartyDetail
import app.bus.apply.FromJsonPartyBase as FindPartyDetailDecoder
import app.bus.apply.ToJsonFindPartyDetail as FindPartyDetailEncoder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.JsonUtils
import app.dto.request.PartyCommentAgreeReq
import dto.PartyCommentDeleteReq
import app.dto.request.PartyCommentDto
import app.dto.request.PartyCommentFindReq
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import party.PartyBaseDto
import java.util.Locale

class PartyCommentViewModel : ViewModel() {
    private val _state = MutableStateFlow(PartyCommentState())
    val state: StateFlow<PartyCommentState> = _state.asStateFlow()

    /**
     * Full unfiltered set of loaded comments; state.comments is only the filtered or sorted view
     * of it, so edits must go here and then through selectFilter.
     */
    private var sourceComments: List<PartyCommentItem> = emptyList()
    /**
     * Zero means no party is selected yet; loading more, refreshing, deleting and liking all
     * return early while it is not positive.
     */
    private var currentPartyId: Long = 0L
    /**
     * createTime of the last row of the newest page, sent as the cursor when appending; zero asks
     * for the first page.
     */
    private var lastCommentTime: Long = 0L

    fun switchParty(partyId: Int, force: Boolean = false) {
        // Same party with comments already shown is not reloaded unless forced; if the earlier
        // load gave no comments, the call reloads anyway.
        if (!force && currentPartyId == partyId.toLong() && state.value.comments.isNotEmpty()) return

        // Cursor and list are cleared before the coroutine starts, so a later page request cannot
        // append to the previous party's comments.
        currentPartyId = partyId.toLong()
        lastCommentTime = 0L
        sourceComments = emptyList()
        _state.update {
            it.copy(
                title = "",
                overview = PartyCommentOverview(),
                filters = emptyList(),
                comments = emptyList(),
                isLoading = true,
                isLoadingMore = false,
                hasMore = true,
                emptyText = "",
                errorMessage = null,
            )
        }

        // The title request and the first comment page run one after the other in the same
        // coroutine.
        viewModelScope.launch {
            val partyRsp = MediaHttp.request(
                FindPartyDetailEncoder(JsonUtils),
                FindPartyDetailDecoder(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/bus/party/getById",
                FindPartyDetail(id = partyId),
                emptyMap(),
                true,
            ).await()
            // If another party was selected while this request waited, its own coroutine does the
            // loading, so this one stops.
            if (currentPartyId != partyId.toLong()) return@launch
            val partyData = partyRsp.data
            // A failed title lookup leaves the title empty, but comments are still fetched.
            if (partyData !is ApiError) {
                _state.update {
                    it.copy(
                        title = (partyData as PartyBaseDto).title,
                    )
                }
            }
            fetchComments(reset = false)
        }
    }

    fun loadMoreComments() {
        val partyId = currentPartyId
        // Blocks overlapping requests: no append during the first load, while another page is
        // loading, or after a short page set hasMore to false.
        if (partyId <= 0L || state.value.isLoading || state.value.isLoadingMore || !state.value.hasMore) return
        viewModelScope.launch {
            fetchComments(reset = true)
        }
    }

    fun refreshComments() {
        val partyId = currentPartyId
        if (partyId <= 0L || state.value.isRefreshing) return
        // Clearing the cursor makes fetchComments start again from the first page; isRefreshing
        // stays true until that call ends.
        lastCommentTime = 0L
        sourceComments = emptyList()
        _state.update {
            it.copy(
                isRefreshing = true,
                isLoadingMore = false,
                hasMore = true,
                overview = PartyCommentOverview(),
                filters = emptyList(),
                comments = emptyList(),
            )
        }
        viewModelScope.launch {
            fetchComments(reset = false)
        }
    }

    /**
     * The default argument keeps the current filter, so calling it with no argument just
     * recomputes the view after sourceComments changes; it also clears isLoading, which ends the
     * first load.
     */
    fun selectFilter(filterId: String = state.value.currentFilter) {
        val filtered = filterComments(filterId)
        _state.update {
            it.copy(
                currentFilter = filterId,
                filters = buildFilterOptions(filterId),
                overview = computeStats(sourceComments),
                comments = filtered,
                isLoading = false,
            )
        }
    }

    fun deleteComment(commentId: Long) {
        val partyId = currentPartyId
        // Only comments that are already in the loaded list can be deleted.
        if (partyId <= 0L || sourceComments.none { it.id == commentId }) return
        viewModelScope.launch {
            val rsp = MediaHttp.request(
                PartyCommentDeleteEncoder(JsonUtils),
                PartyCommentDeleteDecoder(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/party/comment/delete",
                PartyCommentDeleteReq(
                    id = commentId,
                    type = 1L,
                    partyId = currentPartyId,
                    userId = UserStore.currentUser().userId,
                ),
                emptyMap(),
                true,
            ).await()
            val err = rsp.data
            if (err is ApiError) {
                sendGroupMessage(ToastOps("删除失败，请稍后重试"))
            } else {
                // Removal happens only after the server succeeds, and the filtered list, counts
                // and stats are recomputed from the shorter list.
                sourceComments = sourceComments.filterNot { it.id == commentId }
                selectFilter()
                sendGroupMessage(ToastOps("删除成功"))
            }
        }
    }

    fun toggleAgree(commentId: Long) {
        val current = sourceComments.firstOrNull { it.id == commentId } ?: return
        val partyId = currentPartyId
        if (partyId <= 0L) return
        // Updated before the request: a liked comment with 5 likes becomes 4 and unliked;
        // coerceAtLeast keeps a count of 0 from going to -1.
        val nextLiked = !current.isLiked
        val delta = if (current.isLiked) -1 else 1
        sourceComments = sourceComments.map {
            if (it.id == commentId) it.copy(likeCount = (it.likeCount + delta).coerceAtLeast(0L), isLiked = nextLiked) else it
        }
        selectFilter()
        viewModelScope.launch {
            val rsp = MediaHttp.request(
                PartyCommentAgreeEncoder(JsonUtils),
                PartyCommentAgreeDecoder(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/party/comment/agrees",
                PartyCommentAgreeReq(
                    commentID = commentId,
                    ops = if (nextLiked) 1 else -1,
                    kind = 1,
                ),
                emptyMap(),
                true,
            ).await()
            val err = rsp.data
            if (err is ApiError) {
                // On error the count and flag captured in current before the toggle are put back,
                // then the view is rebuilt.
                sourceComments = sourceComments.map {
                    if (it.id == commentId) it.copy(likeCount = current.likeCount, isLiked = current.isLiked) else it
                }
                selectFilter()
                sendGroupMessage(ToastOps("点赞失败，请稍后重试"))
            }
        }
    }

    // reset = true appends the page after lastCommentTime; false replaces the list from the start
    private suspend fun fetchComments(reset: Boolean) {
        // Only appends show isLoadingMore; a first load uses isLoading and a refresh uses
        // isRefreshing.
        if (reset) {
            _state.update {
                it.copy(
                    isLoadingMore = true,
                )
            }
        }
        val partyId = currentPartyId
        val rsp = MediaHttp.request(
            PartyCommentFindEncoder(JsonUtils),
            PartyCommentFindDecoder(JsonUtils),
            "POST",
            MediaHttp.baseUrl + "/party/comment/find",
            PartyCommentFindReq(
                lastTime = if (reset) lastCommentTime else 0L,
                pageSize = 20,
                partyID = partyId,
            ),
            emptyMap(),
            true,
        ).await()
        if (partyId != currentPartyId) return
        val data = rsp.data
        val hasMore: Boolean
        if (data !is ApiError) {
            @Suppress("UNCHECKED_CAST")
            val rows = data as List<PartyCommentDto>
            if (!reset) {
                sourceComments = rows.map(::toComment)
            } else {
                // distinctBy keeps the first copy of each id, so rows repeated across a page
                // boundary appear once and the already loaded version wins.
                sourceComments = (sourceComments + rows.map(::toComment)).distinctBy { it.id }
            }
            // An empty page leaves the cursor unchanged.
            lastCommentTime = rows.lastOrNull()?.createTime ?: lastCommentTime
            // A full page means there may be more: 20 rows gives true and 13 gives false; if
            // exactly 20 were left, the next call returns 0 rows and sets false.
            hasMore = rows.size >= 20
            _state.update {
                it.copy(
                    isRefreshing = false,
                    isLoadingMore = false,
                    hasMore = hasMore,
                )
            }
            selectFilter()
        } else {
            // A failed first load or refresh empties the list, while a failed append keeps the
            // pages already loaded; hasMore becomes false either way, so paging stops until a
            // refresh or switch.
            if (!reset) {
                sourceComments = emptyList()
            }
            hasMore = false
            _state.update {
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                    isLoadingMore = false,
                    hasMore = hasMore,
                )
            }
            selectFilter()
        }
    }

    private fun toComment(dto: PartyCommentDto): PartyCommentItem = dto.toPartyCommentItem()

    /**
     * "latest" only reorders, putting the highest id first, while the other filters keep server
     * order; "all" and any unknown id fall to else and return everything.
     */
    private fun filterComments(filterId: String): List<PartyCommentItem> {
        return when (filterId) {
            "with_image" -> sourceComments.filter { it.images.isNotEmpty() }
            "latest" -> sourceComments.sortedByDescending { it.id }
            "positive" -> sourceComments.filter { it.score >= 4 }
            "neutral" -> sourceComments.filter { it.score == 3 }
            "negative" -> sourceComments.filter { it.score <= 2 }
            else -> sourceComments
        }
    }

    /**
     * Counts are taken over all loaded comments, not the current filter, so every chip shows its
     * own total; "latest" shows the same count as "all".
     */
    private fun buildFilterOptions(filterId: String): List<PartyCommentFilter> {
        val all = sourceComments
        val withImg = all.count { it.images.isNotEmpty() }
        val positive = all.count { it.score >= 4 }
        val neutral = all.count { it.score == 3 }
        val negative = all.count { it.score <= 2 }
        return listOf(
            PartyCommentFilter("all", "全部", all.size, filterId == "all"),
            PartyCommentFilter("with_image", "有图", withImg, filterId == "with_image"),
            PartyCommentFilter("latest", "最新", all.size, filterId == "latest"),
            PartyCommentFilter("positive", "好评", positive, filterId == "positive"),
            PartyCommentFilter("neutral", "中评", neutral, filterId == "neutral"),
            PartyCommentFilter("negative", "差评", negative, filterId == "negative"),
        )
    }

    private fun computeStats(list: List<PartyCommentItem>): PartyCommentOverview {
        // An empty list returns the default overview, which avoids taking the average of nothing
        // and dividing by zero.
        if (list.isEmpty()) return PartyCommentOverview()
        val avg = list.map { it.score }.average().let { String.format(Locale.US, "%.1f", it).toDouble() }
        val withImg = list.count { it.images.isNotEmpty() }
        val positive = list.count { it.score >= 4 }
        return PartyCommentOverview(
            avgScore = avg,
            totalCommentCount = list.size,
            imageCommentCount = withImg,
            positiveRate = ((positive * 100f) / list.size).toInt(),
        )
    }
}
