/*
 * Keeps the mention ranking, its rules and the selected post in one state flow. loadPage fetches
 * 50 posts per request, replaces the shared list and takes the next page number from the last
 * post. reloadFirstPage clears the list before calling loadPage. loadRules fills the rule map.
 * onRankListLoaded derives the bar scale from the list.
 */
package com.zalnelix.viewModel

import app.json.adapters.AtsPageEncoder
import app.json.adapters.BlogListDecoder
import app.json.adapters.RuleMapDecoder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import app.dto.AtsPageDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import app.dto.resp.Blog
import app.state.AtRankingState

class RankingViewModel : ViewModel() {
    /**
     * Public and mutable, so screens can read and write it directly; the list and map inside it
     * are changed in place.
     */
    val state = MutableStateFlow(AtRankingState())

    fun reset() {
        state.update {
            it.copy(isLoading = false)
        }
    }

    fun loadPage(pageNo: Int, onComplete: (List<Blog>) -> Unit) {
        viewModelScope.launch {
            // Read before the request, so the value reflects the page number at launch time.
            val preIndex = state.value.pageNo
            MediaHttp.requestJson(
                encoder = AtsPageEncoder(JsonUtils),
                decoder = BlogListDecoder(JsonUtils),
                "POST",
                url = MediaHttp.host + "/service/ranking/at",
                body = AtsPageDto(pageNo, 50),
                emptyMap(),
                true,
            ).await().data.andThenNoFail<List<Blog>> {
                // An empty page leaves the list and page number untouched, but onComplete still
                // receives the empty list.
                if (it.isNotEmpty()) {
                    state.update { s ->
                        s.atRankingList.clear()
                        s.atRankingList.addAll(it)
                        s.pageNo = preIndex + 1

                        // The page number for the next request comes from the last post, e.g. a
                        // final post with nextPageNo 3 makes the next loadPage call fetch page 3.
                        s.copy(
                            pageNo = it.last().nextPageNo,
                        )
                    }
                }
                onComplete.invoke(it)
            }
        }
    }

    fun loadRules() {
        viewModelScope.launch {
            // The request runs on the IO dispatcher, and the state update happens there too.
            withContext(Dispatchers.IO) {
                MediaHttp.requestJson(
                    encoder = EmptyStringMapper,
                    decoder = RuleMapDecoder(JsonUtils),
                    method = "GET",
                    url = MediaHttp.host + "/service/ranking/getRules",
                    body = null,
                    emptyMap(),
                    true,
                ).await().data.andThenNoFail<Map<String, String>> {
                    // Returns the same instance, so the flow emits no new value; readers see the
                    // rules only through the filled map.
                    state.update { s ->
                        s.ruleMap.clear()
                        s.ruleMap.putAll(it)
                        s
                    }
                }
            }
        }
    }

    /**
     * Clears the shared list and resets the page number on the main dispatcher before the fetch,
     * so the screen empties at once.
     */
    fun reloadFirstPage(pageNo: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            state.update { s ->
                s.atRankingList.clear()
                s.atRankingList.addAll(emptyList())
                s.pageNo = 0
                s
            }
            loadPage(
                pageNo = pageNo,
            ) { }
        }
    }

    /** The first post of a loaded ranking holds the most mentions: the scale of every row's heat bar. */
    fun onRankListLoaded() {
        // With an empty list the scale falls back to 0.
        state.update { it.copy(maxAtCount = it.atRankingList.firstOrNull()?.atCount ?: 0) }
    }

    fun setBlog(blog: Blog) {
        state.update {
            it.copy(currentBlog = blog)
        }
    }

}
