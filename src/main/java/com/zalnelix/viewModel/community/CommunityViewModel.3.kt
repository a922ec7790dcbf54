package com.zalnelix.viewModel.community

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import app.dto.request.CommunityIdDto
import app.dto.request.CommunityMyJoinedDto
import app.dto.request.CommunityRecommendDto
import app.dto.request.CommunitySearchDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.message.MessageTranslator
import app.dto.resp.CommunityDto
import app.community.CommunityDetailEvent
import app.community.CommunityTab
import app.community.CommunityUiState

class CommunityViewModel : ViewModel() {

    private val uiStateFlow = MutableStateFlow(CommunityUiState())
    private val effectChannel = MutableSharedFlow<CommunityDetailEvent>()

    fun loadCommunities(isSearch: Boolean, keyword: String, cursor: Long, tab: CommunityTab, pageNo: Int, refresh: Boolean) {
        viewModelScope.launch {
            val data = if (!isSearch) {
                if (tab == CommunityTab.Recommend) {
                    MediaHttp.request(
                        { JsonUtils.toJson(it) },
                        { JsonUtils.fromJson<List<CommunityDto>>(it) },
                        "POST",
                        MediaHttp.host + "/service/community/recommend",
                        CommunityRecommendDto(pageNo, 20),
                        emptyMap(),
                        true
                    ).await()
                } else {
                    MediaHttp.request(
                        { JsonUtils.toJson(it) },
                        { JsonUtils.fromJson<List<CommunityDto>>(it) },
                        "POST",
                        MediaHttp.host + "/service/community/myJoined",
                        CommunityMyJoinedDto(cursor, pageNo, 20),
                        emptyMap(),
                        true
                    ).await()
                }
            } else {
                MediaHttp.request(
                    { JsonUtils.toJson(it) },
                    { JsonUtils.fromJson<List<CommunityDto>>(it) },
                    "POST",
                    MediaHttp.host + "/service/community/search",
                    CommunitySearchDto(keyword, cursor, 20, tab == CommunityTab.Joined),
                    emptyMap(),
                    true
                ).await()
            }
            val res = data
            res.onSuccess { list ->
                var newLastTime: Long
                var hasMore: Boolean
                var totalPages: Int
                if (isSearch) {
                    // Search pages by the last item's createTime, and the Joined tab pages by
                    // updateTime; an empty page keeps the old cursor.
                    newLastTime = list.lastOrNull()?.createTime ?: cursor
                    // An empty page, or a last item whose time equals the cursor, means the cursor
                    // made no progress, so paging stops instead of requesting the same page again.
                    hasMore = if (list.isEmpty()) false else (newLastTime != cursor)
                    // The page number advances only when items arrived, e.g. pageNo 3 with 20
                    // results stores 4, with none stores 3.
                    totalPages = if (list.isEmpty()) pageNo else pageNo + 1
                } else {
                    if (tab == CommunityTab.Joined) {
                        newLastTime = list.lastOrNull()?.updateTime ?: cursor
                        hasMore = if (list.isEmpty()) false else (newLastTime != cursor)
                        totalPages = if (list.isEmpty()) pageNo else pageNo + 1
                    } else {
                        newLastTime = cursor
                        // Recommend pages by page number, not time, so the cursor is kept and more
                        // pages are assumed only after a full page of 20.
                        hasMore = if (tab == CommunityTab.Recommend) list.size >= 20 else false
                        totalPages = if (list.isEmpty()) pageNo else pageNo + 1
                    }

                }
                uiStateFlow.update { currentState ->
                    // Only apply the page if the keyword has not changed meanwhile
                    if (currentState.center.searchKeyword == keyword) {
                        if (tab == CommunityTab.Recommend) {
                            // A refresh discards the loaded items so the first page replaces the
                            // list.
                            val newList = if (refresh) emptyList() else currentState.center.recommendList
                            // Append the new page, keeping the first entry for each id
                            val newRecommendList = (newList + list).distinctBy { it.id }
                            currentState.copy(center = currentState.center.copy(recommendList = newRecommendList, recommendPageNo = totalPages, recommendLastTime = newLastTime, loading = false, loadingMore = false, hasMoreRecommend = hasMore))
                        } else {
                            // Every tab other than Recommend is written into the joined list.
                            val newList = if (refresh) emptyList() else currentState.center.joinedList
                            val newJoinedList = (newList + list).distinctBy { it.id }
                            currentState.copy(center = currentState.center.copy(joinedList = newJoinedList, joinedPageNo = totalPages, joinedLastTime = newLastTime, loading = false, loadingMore = false, hasMoreJoined = hasMore))
                        }
                    } else {
                        currentState
                    }
                }
            }.onError { error ->
                if (uiStateFlow.value.center.searchKeyword == keyword) {
                    // Clearing the hasMore flag for the tab stops further load-more calls after a
                    // failure.
                    uiStateFlow.update {
                        if (tab == CommunityTab.Recommend) {
                            it.copy(center = it.center.copy(loading = false, loadingMore = false, hasMoreRecommend = false))
                        } else {
                            it.copy(center = it.center.copy(loading = false, loadingMore = false, hasMoreJoined = false))
                        }
                    }
                    effectChannel.emit(CommunityDetailEvent.ShowToast(MessageTranslator.translate(error.message)))
                }
            }
        }
    }

    fun joinCommunity(communityId: Long) {
        viewModelScope.launch {
            val data = MediaHttp.request(
                { JsonUtils.toJson(it) },
                { JsonUtils.fromJson<Unit>(it) },
                "POST",
                MediaHttp.host + "/service/community/join",
                CommunityIdDto(communityId),
                emptyMap(),
                true
            ).await()
            val res = data
            res.onSuccess {
                uiStateFlow.update { state ->
                    val comm = state.detail.community
                    // If no community is loaded, it stays null, but the joining flag is still
                    // cleared.
                    state.copy(detail = state.detail.copy(community = comm?.copy(joinUserCount = comm.joinUserCount + 1, hasJoin = true), joining = false))
                }
                effectChannel.emit(CommunityDetailEvent.ShowToast("已加入社区"))
                updateFetchState(true)
            }.onError { error ->
                effectChannel.emit(CommunityDetailEvent.ShowToast(error.message))
            }
        }
    }
}
