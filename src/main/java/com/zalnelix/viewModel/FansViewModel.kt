/*
 * Loads a paged fan list, or search results for a keyword, over HTTP and keeps it in one FansState
 * flow. Both loaders post a request DTO to a service endpoint and, on success, clear the held list
 * when their paging value is zero and otherwise append to it. The list is changed in place, so
 * copying loadResp or flag is what gives collectors a new value.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.FindFansListBodyAdapter
import app.json.adapters.FindFansListResultAdapter
import app.json.adapters.SearchFansBodyAdapter
import app.json.adapters.SearchFansResultAdapter
import com.zalnelix.mainScope
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.request.FindPrivateDto
import app.dto.request.SearchFollowDto
import app.dto.resp.UserItem
import app.message.ResultStatus
import app.state.FansState

class FansViewModel : ViewModel() {
    val state = MutableStateFlow(FansState())

    /**
     * lastId 0 means the first page: the list is cleared before the results are added, while any
     * other id appends to it.
     */
    fun loadFansPage(lastId: Long = 0L,pageSize:Int = 20) {
        mainScope.launch {
            val dto = FindPrivateDto(pageSize, lastId)
            val url = MediaHttp.baseUrl() + "/service/user/findFansList"
            val result = MediaHttp.request(
                FindFansListBodyAdapter(JsonUtils),
                FindFansListResultAdapter(JsonUtils),
                "POST",
                url,
                dto,
                emptyMap(),
                true
            ).await()

            // Setting the same instance emits nothing new, so the update below copies state with
            // loadResp to signal the change; a null or empty page gives NoData. On failure the
            // error is only logged and state stays as it was.
            result.onSuccess { currentResult ->
                do {
                    val current = state.value
                    if (lastId == 0L) current.fansList.clear()
                    current.fansList.addAll(currentResult.orEmpty())
                } while (!state.compareAndSet(current, current))

                state.update {
                        it.copy(
                            loadResp = if (!currentResult.isNullOrEmpty()) ResultStatus.Success else  ResultStatus.NoData,
                        )
                    }

                    Logger.d(LogTag.Profile, "粉丝列表返回长度:" + currentResult?.size)

            }.onFailure { error ->
                Logger.d(LogTag.Profile, "粉丝列表获取失败:code：" + error.code + ",msg:" + error.msg)
            }
        }
    }

    /**
     * pageNo is sent as lastTime, and 0 clears the list first; raising flag in the same step is
     * what signals observers.
     */
    fun searchFans(keyword: String, pageNo: Long) {
        viewModelScope.launch {
            val dto = SearchFollowDto(keyword = keyword, lastTime = pageNo)
            val url = MediaHttp.baseUrl() + "/service/search/searchFans"
            val result = MediaHttp.request(
                SearchFansBodyAdapter(JsonUtils),
                SearchFansResultAdapter(JsonUtils),
                "POST",
                url,
                dto,
                emptyMap(),
                true
            ).await()
            result.onSuccess { currentResult ->
                do {
                    val current = state.value
                    if (pageNo == 0L) current.fansList.clear()
                    current.fansList.addAll(currentResult.orEmpty())
                } while (!state.compareAndSet(current, current.copy(flag = current.flag + 1)))
            }
        }
    }

    fun setKeyword(key: String) {
        do {
            val current = state.value
        } while (!state.compareAndSet(current, current.copy(keyWord = key)))
    }

    /**
     * The list is set in place without copying state, so no new value is emitted.
     */
    fun updateItem(index: Int, item: UserItem) {

        do {
            val current = state.value
            current.fansList[index] = item
        } while (!state.compareAndSet(current, current))
    }

    /**
     * Raises flag by one, for example from 3 to 4, so the copy differs and collectors see an
     * update.
     */
    fun incrementPage() {
        do {
            val current = state.value
        } while (!state.compareAndSet(current, current.copy(flag = state.value.flag + 1)))
    }
}
