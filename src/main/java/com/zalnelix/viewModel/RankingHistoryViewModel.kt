/*
 * Holds the state for an at-ranking history screen and fills it from two POST requests run in
 * viewModelScope. loadRankingHistory fetches the list of months, stores them newest first and
 * makes the newest the current month, while loadBlogsByTime fetches the blogs for one month and
 * keeps the first ten in the ranking list. setCurrentItem and setHistory let the UI change the
 * selected blog and month. Callers get results through onComplete only when the response is not an
 * ApiError.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.AtHistoryDto
import app.dto.HistoryDto
import app.dto.resp.AtRankingHistoryDto
import app.dto.resp.Blog
import app.json.adapters.BlogByTimeRequestEncoder
import app.json.adapters.BlogListDecoder
import app.json.adapters.ToJsonAtHistoryFunction
import app.json.adapters.AtRankingHistoryListDecoder
import app.state.AtRankingHistoryState
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RankingHistoryViewModel : ViewModel() {

    /**
     * The list fields inside the state are cleared and refilled in place inside update before copy
     * builds the new state.
     */
    val state = MutableStateFlow(AtRankingHistoryState())

    fun setCurrentItem(item: Blog) {
        state.update {
            it.copy(currentBlog = item)
        }
    }

    fun setHistory(historyDto: AtRankingHistoryDto) {
        state.update {
            it.copy(currentMonthDto = historyDto)
        }
    }

    fun loadBlogsByTime(month: Long, onComplete: (List<Blog>) -> Unit) {
        viewModelScope.launch {
            val result = MediaHttp.request(
                BlogByTimeRequestEncoder(JsonUtils),
                BlogListDecoder(JsonUtils),
                "POST",
                MediaHttp.host + "/service/ranking/blogByTime",
                HistoryDto(month),
                emptyMap(),
                true
            ).await()
            // An ApiError response leaves the state unchanged and does not call onComplete.
            when (result.data) {
                is ApiError -> {

                }

                else -> {
                    val blogs = result.data as List<Blog>
                    if (blogs.isNotEmpty()) {

                        state.update {
                            val list = it.atRankingList
                            list.clear()
                            // Keeps at most ten entries: a 25-item response stores items 0 to 9,
                            // and a 7-item response stores all seven.
                            val max = if (blogs.size > 10) blogs.subList(0, 10) else blogs
                            list.addAll(max)
                            // maxAtCount is taken from the first blog in response order.
                            it.copy(maxAtCount = blogs.first().atCount)
                        }
                    }
                    // onComplete gets the full response, not just the ten kept, and it also runs
                    // when the list is empty.
                    onComplete(blogs)
                }
            }
        }
    }

    fun loadRankingHistory(onComplete: (AtRankingHistoryDto) -> Unit) {
        viewModelScope.launch {
            val result =
                MediaHttp.request(
                    ToJsonAtHistoryFunction(JsonUtils),
                    AtRankingHistoryListDecoder(JsonUtils),
                    "POST",
                    MediaHttp.host + "/service/ranking/history",
                    AtHistoryDto(100, 0L),
                    emptyMap(),
                    true
                ).await()
            when (result.data) {
                is ApiError -> {

                }

                else -> {
                    val res = result.data as List<AtRankingHistoryDto>
                    // Sorting newest first makes the first element the latest month, which then
                    // becomes currentMonthDto.
                    val historyList = res.sortedWith(HistoryDtoComparator())
                    if (historyList.isNotEmpty()) {
                        state.update {
                            val list = it.historyList
                            list.clear()
                            list.addAll(historyList)
                            it.copy(currentMonthDto = historyList.first())
                        }
                    }
                    // Reads the month back from state. After an empty response this passes the
                    // month that was already selected, and if none was ever set, onComplete is not
                    // called.
                    state.value.currentMonthDto?.let { i -> onComplete(i) }
                }
            }
        }
    }

    // 按 monthTime 倒序排列
    private class HistoryDtoComparator : Comparator<AtRankingHistoryDto> {
        /**
         * The later month compares as smaller, so it sorts first: monthTime 200 against 100
         * returns -1. Both arguments are asserted non-null.
         */
        override fun compare(o1: AtRankingHistoryDto?, o2: AtRankingHistoryDto?): Int {
            return when {
                o1!!.monthTime > o2!!.monthTime -> -1
                o1.monthTime < o2.monthTime -> 1
                else -> 0
            }
        }
    }

}
