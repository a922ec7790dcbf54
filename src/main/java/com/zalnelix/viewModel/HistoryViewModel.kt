/*
 * Holds the browsing-history screen state in one MutableStateFlow and fills it in two steps:
 * history rows for the current user are read from the local watchHistoryDao, then sent as id/time
 * pairs in a POST to the media service, which returns the full records. Rows of type 1 feed
 * historyList with Blog items, and rows of type 2 feed userList with UserItem values built by
 * toUserModels. Loads and clears run in viewModelScope on the IO dispatcher. Several updates edit
 * the lists inside the existing state object, while copy-based updates of flag, historyHasMore and
 * historyLoadingMore produce a new state.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.request.QueryCoverDto
import app.dto.request.QueryHistoryDto
import app.dto.resp.Blog
import app.dto.resp.EntryDto
import app.dto.resp.UserItem
import app.json.adapters.BlogListDecoder
import app.json.adapters.EntryListDecoder
import app.json.adapters.QueryCoverListEncoder as QueryCoverEncoder
import app.json.adapters.QueryHistoryEncoder
import app.state.BrowserHistoryState
import com.zalnelix.BitApplication
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryViewModel : ViewModel() {
    private val _state = MutableStateFlow(BrowserHistoryState())
    /**
     * Exposes the same mutable flow as _state, so callers outside the class can also write to it.
     */
    val state: MutableStateFlow<BrowserHistoryState> = _state

    /**
     * Copies each EntryDto field for field into a UserItem and keeps the input order; an empty
     * list gives an empty list.
     */
    fun toUserModels(arr: List<EntryDto>): List<UserItem> {
        return arr.map { dto ->
            UserItem(
                id = dto.id,
                nickname = dto.nickname,
                profile = dto.profile,
                rel = dto.rel,
                revRel = dto.revRel,
                fans = dto.fans,
                follows = dto.follows
            )
        }
    }

    /**
     * 清空帖子的浏览历史
     * @param context
     */
    fun clearUserHistory(context: BitApplication) {
        // Deletes the current user's type 1 history rows, the type that loadHistory reads into
        // historyList, and then empties historyList on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val dao = context.database.watchHistoryDao()
            val userId = UserStore.currentUser().id
            dao.deleteHistory(userId,1)
            withContext(Dispatchers.Main) {
                _state.update { currentState ->
                    currentState.historyList.clear()
                    // 返回状态对象不变，但依赖于列表变化
                    currentState
                }
            }
        }
    }

    /**
     * 清空用戶的浏览历史
     * @param context
     */
    fun clearBlogHistory(context: BitApplication) {
        // Deletes the type 2 rows, the type that loadUserHistory reads, and then empties userList.
        viewModelScope.launch(Dispatchers.IO) {
            val dao = context.database.watchHistoryDao()
            val userId = UserStore.currentUser().id
            dao.deleteHistory(userId,2)
            withContext(Dispatchers.Main) {
                _state.update { currentState ->
                    currentState.userList.clear()
                    // 返回状态对象不变，但依赖于列表变化
                    currentState
                }
            }
        }
    }

    fun setType(type: Int) {
        _state.update { it.copy(currentTabIndex = type) }
    }

    fun setLoading(loading: Boolean) {
        _state.update { it.copy(isFirst = loading) }
    }

    fun updateUser(user: UserItem) {
        // Finds the first entry equal to user, since indexOf uses equals; when nothing matches,
        // the list is left as it is.
        val index = state.value.userList.indexOf(user);
        if (index >= 0) {
            _state.update { currentState ->
                currentState.userList[index] =  user
                // 返回状态对象不变，但依赖于列表变化
                currentState
            }
        }
        // Incrementing flag through copy creates a state that is not equal to the old one, so the
        // StateFlow emits even though the list was edited in place; this runs whether or not a
        // match was found.
        _state.update { it.copy(flag = it.flag + 1) }
    }

    fun loadUserHistory(isInit: Boolean, context: BitApplication) {
       viewModelScope.launch(Dispatchers.IO) {
            val dao = context.database.watchHistoryDao()
            val userId = UserStore.currentUser().id
            // The result is awaited at once, so the local query finishes before the request body
            // is built.
            val list = async {
                dao.queryHistory(userId,2)
            }.await()
           // Each local row becomes an id/time pair, and the whole array is sent as the POST body.
           val usersReq = list.map {
               QueryHistoryDto(it.id, it.time)
           }.toTypedArray()
           val deferred = MediaHttp.requestJson(
               QueryHistoryEncoder(JsonUtils),
               EntryListDecoder(JsonUtils)::decodeJson,
               "POST",
               MediaHttp.baseUrl + "/service/user/queryHistory",
               usersReq,
               emptyMap(),
               true
           )
           deferred.await().onSuccess { users ->
               Logger.info(
                   LogTag.Profile,
                   "历史用戶users:${users.size}"
               )
               // On an initial load the old users are dropped first; otherwise the results are
               // appended after the existing ones.
               _state.update { currentState ->
                   if (isInit) {
                       currentState.userList.clear()
                   }
                   currentState.userList.addAll(toUserModels(users))
                   currentState
               }
           }.onFailure {
               Logger.debug(LogTag.Profile,"")
           }
       }
    }

    /**
     * 加载帖子历史
     *
     * 在后台线程执行
     *
     * @param isLoadMore 是否查询更早的数据(下一页)
     * @param context 应用程序上下文
     * @param successFn 数据加载完成后的回调
     */
    fun loadHistory(
        isLoadMore: Boolean = false, // 是否加载更多
        context: BitApplication,
        successFn: (List<Blog>) -> Unit = {}
    ) {
        if (isLoadMore) {
            val currentState = _state.value
            // A load-more call is ignored when there is nothing to page from, when there are no
            // more pages, or when a page is already loading. This also keeps historyList.last()
            // below from being reached on a list that is empty at call time.
            if (currentState.historyList.isEmpty() || !currentState.historyHasMore || currentState.historyLoadingMore) {
                return
            }
        }


        // Marks a load-more as in progress; a first load sets the flag to false.
        _state.update { currentState ->
            currentState.copy(
                historyLoadingMore = isLoadMore
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            val dao = context.database.watchHistoryDao()
            val userId = UserStore.currentUser().id
            val list =
                async {
                    dao.queryHistory(
                        userId,
                        1,
                        if (isLoadMore) _state.value.historyList.last().createTime else Long.MAX_VALUE
                    )
                }.await()
            val query = list.map {
                QueryCoverDto(it.id, it.time)
            }
            Logger.debug(
                LogTag.Profile,
                "get  history count:${list.size}"
            )

            // With no local rows no request is sent: a first load empties the list, paging stops,
            // the loading flag is reset and successFn receives an empty list.
            if (query.isEmpty()){
                withContext(Dispatchers.Main) {
                    _state.update { currentState ->
                        if (!isLoadMore) {
                            currentState.historyList.clear()
                        }
                        currentState.copy(
                               historyHasMore = false ,
                               historyLoadingMore = false)
                    }
                    successFn(emptyList())
                }
                return@launch
            }
            val deferred = MediaHttp.requestJson(
                QueryCoverEncoder(JsonUtils)::invoke,
                BlogListDecoder(JsonUtils)::decodeJson,
                "POST",
                MediaHttp.baseUrl + "/service/blog/queryHistory",
                query,
                emptyMap(),
                true
            )
            deferred.await().onSuccess { newItems ->
                withContext(Dispatchers.Main) {
                    _state.update { currentState ->
                        if (!isLoadMore) {
                            currentState.historyList.clear()
                        }
                        currentState.historyList.addAll(newItems)
                        // historyHasMore is judged from the local row count, not from the blogs
                        // returned. For example, 50 local rows keep paging on and 49 stop it, even
                        // if the server returned fewer blogs.
                        currentState.copy(
                            historyHasMore = list.size >= 50,
                            historyLoadingMore = false)
                    }
                    // successFn receives only the new page, and it is called on the main thread.
                    successFn(newItems)
                }
            }.onFailure { error ->
                withContext(Dispatchers.Main) {
                    // On failure only the loading flag is reset; the list and historyHasMore stay
                    // as they were, so a later load-more can try again.
                    _state.update { currentState ->
                        currentState.copy(historyLoadingMore = false)
                    }
                }
                Logger.debug(
                    LogTag.Profile,
                    "BlogReq queryHistory error code:${error.code},msg:${error.message}"
                )
            }
        }
    }
}
