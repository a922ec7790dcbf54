/*
 * Loads a paged list of event topics and a separate hot-topic ranking, both by POST to the same
 * topic-search endpoint with a page size of 20, and keeps the results in the shared state flow.
 * loadPage uses the isRefreshing and isLoadingMore flags to stop overlapping loads. In a coroutine
 * it either clears those flags on ApiError, or merges the results into eventsList and moves pageNo
 * on with a compare-and-set retry loop. loadRanking refills eventsRankingList from page 0, and
 * setDto records the clicked topic in the same state.
 */
package com.zalnelix.viewModel.pulish

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.request.FindTopicDto
import app.dto.resp.TopicDto
import app.state2.AttendEventsState

class AttendEventsViewModel : ViewModel() {

    val state = MutableStateFlow(AttendEventsState())

    // 播放配置
    private val playConfig = PlayerConfig()

    private var playIndex = MutableStateFlow(-1)

    // 屏幕宽度
    private val width = ScreenUtils.refreshScreenWidthPx()

    var tempMostVisibleMediaItem by  mutableStateOf<Any?>(null)

    init {
        Logger.log(LogTag.Publish, " 活动 init")
    }


   fun loadPage(pageNo: Int = 0, ) {
        var currentState = state.value
        // A pageNo of 0 means a refresh, which clears the list and is let through even when
        // hasMore is false; any other page is a load-more.
        val isRefresh = pageNo == 0
        // Checking both flags means a refresh and a load-more can never be in flight at the same
        // time.
        if (currentState.isRefreshing || currentState.isLoadingMore) return
        // 分页靠 hasMore，本页不足一页说明到尾；刷新总是放行
        if (!isRefresh && !currentState.hasMore) return
        // The flags are set before the coroutine starts, so a second call made while this request
        // is running returns at the guard above.
        state.update {
            it.copy(
                isRefreshing = isRefresh,
                isLoadingMore = !isRefresh
            )
        }
        viewModelScope.launch {
            // POST 分页查询活动话题
            val body = FindTopicDto(
                pageNo = pageNo,
                pageSize = 20
            )
            val url = MediaHttp.baseUrl + "/service/challengeTag/find"
            MediaHttp.request(
                { it: FindTopicDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<List<TopicDto>>(it) },
                "POST",
                url,
                body,
                emptyMap(),
                true
            ).await().data.let {
                if (it is ApiError) {
                    // 放开标志让用户能重试
                    state.update { current ->
                        current.copy(
                            isRefreshing = false,
                            isLoadingMore = false
                        )
                    }
                } else {
                    val data = it as List<TopicDto>
                    // The loop re-reads the state and retries until compareAndSet succeeds. The
                    // data class copy is shallow, so the new state shares the same eventsList
                    // object that was cleared and filled here.
                    do {
                        currentState = state.value
                        if (isRefresh) currentState.eventsList.clear() // 只在刷新时清理数据
                        if (data.isNotEmpty()) currentState.eventsList.addAll(data) // 添加新数据
                    } while (!state.compareAndSet(
                            currentState,
                            currentState.copy(
                                pageNo = pageNo + 1,
                                hasMore = data.size >= 20,
                                // 放开标志同步进 state（同样用 CAS，避免覆盖其它字段的更新）
                                isRefreshing = false,
                                isLoadingMore = false,
                            )
                        )
                    )
                    Logger.log(LogTag.Publish, "获取到活动话题共${data.size} 条")
                }
            }

        }
    }

    /** The hot topics: the first page of the events, the most joined first, into eventsRankingList. */
    fun loadRanking() {
        viewModelScope.launch {
            MediaHttp.request(
                { it: FindTopicDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<List<TopicDto>>(it) },
                "POST",
                MediaHttp.baseUrl + "/service/challengeTag/find",
                FindTopicDto(pageNo = 0, pageSize = 20),
                emptyMap(),
                true
            ).await().data.let {
                // On ApiError nothing changes, so the ranking keeps its previous contents.
                if (it !is ApiError) {
                    state.value.eventsRankingList.clear()
                    // The current state's list is changed in place and no new state is emitted.
                    // The items are ordered by useNum, highest first.
                    state.value.eventsRankingList.addAll((it as List<TopicDto>).sortedByDescending { t -> t.useNum })
                }
            }
        }
    }

    fun onProgress(uploaded: Long, total: Long = 0) {
    }


    /**
     * Only clickTopic is replaced. The loop retries if another update changed the state between
     * the read and the set.
     */
    fun setDto(dto: TopicDto) {
        do {
            val currentState = state.value
        } while (!state.compareAndSet(currentState, currentState.copy(clickTopic = dto)))


    }

}
