/*
 * Keeps the search screen's state in one StateFlow of SearchUiState and changes it through
 * copy-based updates. Its list fields are changed in place, and each such change is followed by a
 * refreshCount bump so collectors receive a new, unequal state. Network work (user and video
 * search, suggestions, ranking) runs on MainScopeHolder.mainScope. It posts to paths under
 * MediaHttp.getHost() and branches on whether the awaited value is an ApiError. Search history
 * goes through the app database's searchHistoryDao on the IO dispatcher, keyed by the current
 * UserStore user id, and historyList is then changed on Main. Paging is offset-based: each
 * non-empty page adds one to userOffset or videoOffset, and clearKeyword sets both back to zero.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import app.dto.PageDto
import app.dto.TagsDto
import app.dto.request.SearchCommonDto
import app.dto.request.SearchGuessDto
import app.dto.resp.Blog
import app.dto.resp.TagUtils
import app.dto.resp.UserItem
import app.geo.SearchHistoryEntity
import app.json.adapters.PageDtoEncoder
import app.json.adapters.FromJsonKListAdapter
import app.json.adapters.SearchGuessDtoEncoder
import app.json.adapters.SearchGuessResponseDecoder
import app.json.adapters.ToJsonAdapterSearchCommon
import app.json.adapters.UserItemListDecoder
import logging.LogTag
import logging.Logger
import app.message.ResultStatus
import app.state.SearchType
import app.state.SearchUiState
import com.zalnelix.MainScopeHolder
import com.zalnelix.BitApplication
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel : ViewModel() {
    private val _searchState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState>
        get() = _searchState.asStateFlow()
    private var mediaItem = MediaItem.fromUri("")
    /**
     * Writes the same keyword field as setKeyword.
     */
    fun setQuery(keyword:String){
        _searchState.update { it.copy(keyword = keyword) }
    }
    fun setSearchType(type: SearchType){
        _searchState.update { it.copy(searchType = type) }
    }

    fun setKeyword(keyword:String){
        _searchState.update { it.copy(keyword = keyword) }
    }

    /**
     * The lookup uses UserItem equality. When no element matches, index is -1 and the list stays
     * as it is, but refreshCount is still bumped.
     */
    fun updateUserInList(user:UserItem){
        val index = _searchState.value.userList.indexOf(user)
        if(index >= 0){
            // This replaces the element in place and returns the same state object. StateFlow
            // drops a value equal to the current one, so only the refreshCount bump below makes
            // the change visible to collectors.
            _searchState.update {
                it.userList[index] = user
                it
            }
        }
        _searchState.update { it.copy(refreshCount = it.refreshCount + 1) }
    }

    /**
     * Only the first blog is considered, and an empty list returns at once. The blog reaches
     * blogVm only when its kind is 4 or 5.
     */
    fun openFirstBlog(blogList: List<Blog>, blogVm: BlogViewModel4){
        val blog = blogList.firstOrNull()
        blog?.let{}?:return
        val type = blog.kind
        if(type != 4 && type != 5)return
        blogVm.setCurrentBlog(blog)
    }

    /**
     * onSuccess gets the list only when it is non-empty. It is called before the per-blog tag step
     * and before rankingList is replaced. A failed or empty response leaves the previous ranking
     * in state.
     */
    fun loadRankingList(onSuccess: (List<Blog>) -> Unit) {
        MainScopeHolder.mainScope.launch {
            val vo = PageDto(6)
            val url = MediaHttp.getHost() + "/service/ranking/list"
            val resp = MediaHttp.requestJson(
                encoder = PageDtoEncoder(),
                decoder = FromJsonKListAdapter(JsonUtils),
                method = "POST",
                url = url,
                body = vo,
                headers = emptyMap(),
                needAuth = true
            ).await()
            when (val  atRankingList = resp.value) {
                is ApiError -> {
                    Logger.d(
                        LogTag.Blog,
                        "atRankingList fail code:${atRankingList.code},msg:${atRankingList.msg}"
                    )
                }

                !is ApiError -> {
                    val bList = atRankingList as List<Blog>
                    Logger.d(LogTag.Blog, "atRankingList success data:${bList.size}")
                    if (bList.isNotEmpty()) {
                        onSuccess(bList)
                        bList.forEach {
                            // Each blog is passed with the current screen width in pixels before
                            // it is stored in rankingList.
                            TagUtils.writeAllOrZero(it, ScreenUtils.refreshScreenWidthPx())
                        }
                        _searchState.update {
                            it.rankingList.clear()
                            it.rankingList.addAll(bList)
                            it.copy(refreshCount = it.refreshCount + 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips the follow flag and moves followCount one step the same way; for example, false with
     * 10 becomes true with 11. The caller's list is refreshed first, then updateBlogInList copies
     * the new values into videoList.
     */
    fun toggleFollow(blog: Blog, refreshSearchList: (Blog) -> Unit) {
        blog.followed = !blog.followed
        blog.followCount =
            if (blog.followed) blog.followCount + 1 else blog.followCount - 1
        refreshSearchList(blog)
        updateBlogInList(blog)
    }

    /**
     * The in-memory list is cleared only after the DAO call returns, and that clear happens on
     * Main.
     */
    fun clearHistory(bitApplication: BitApplication) {
        viewModelScope.launch(Dispatchers.IO) {
            bitApplication.database.searchHistoryDao().clearByUser(UserStore.userInfo().id)
            withContext(Dispatchers.Main) {
                _searchState.update { it.historyList.clear() ;it.copy(refreshCount = it.refreshCount + 1) }
            }
        }
    }

    /**
     * removeIf drops every history entry whose content equals the keyword, so duplicates go
     * together.
     */
    fun deleteHistory(keyword: String, bitApplication: BitApplication) {
        viewModelScope.launch(Dispatchers.IO) {
            bitApplication.database.searchHistoryDao().deleteByKeyword(UserStore.userInfo().id, keyword)
            withContext(Dispatchers.Main) {
                _searchState.update { current ->
                    current.historyList.removeIf { it.content == keyword }
                    current.copy(refreshCount = current.refreshCount + 1)
                }
            }
        }
    }

    /**
     * Replaces historyList wholesale with the user's rows, then bumps refreshCount so the in-place
     * change is emitted.
     */
    fun loadHistory(bitApplication: BitApplication) {
        viewModelScope.launch(Dispatchers.IO) {
            val history = bitApplication.database.searchHistoryDao().findByUser(UserStore.userInfo().id)
            withContext(Dispatchers.Main) {
                _searchState.update { current ->
                    current.historyList.clear()
                    current.historyList.addAll(history)
                    current.copy(refreshCount = current.refreshCount + 1)
                }
            }
        }
    }

    fun setPage(page:Int){
        _searchState.update { it.copy(page = page) }
    }

    /**
     * Only inserts a database row; historyList is not touched until loadHistory runs again.
     */
    fun saveHistory(bitApplication: BitApplication) {
        // The keyword is read when this method is called, before a new search clears it.
        val keyword = _searchState.value.keyword
        viewModelScope.launch(Dispatchers.IO) {
            val dao = bitApplication.database.searchHistoryDao()
            dao.insert(SearchHistoryEntity().apply {
                userId = UserStore.userInfo().id
                content = keyword
                time = AppInfo.now()
            })
        }
    }

    /**
     * Resets only videoPage; offsets, lists and other pages are kept.
     */
    fun resetState(){
        _searchState.update { it.copy(videoPage = 0) }
    }

    fun searchUsers(keyword: String , isInit:Boolean = true){
        // userLoading blocks overlapping user searches until the current response clears it, on
        // both the success and the error path.
        if (_searchState.value.userLoading) return
        _searchState.update { it.copy(userLoading = true, loading = true) }
        MainScopeHolder.mainScope.launch {
            // pageNo is read from userOffset when the coroutine runs. For example, the first call
            // fetches page 0, and 10 results set userOffset to 1. A following call with isInit
            // false fetches page 1 and appends its results.
            val dto = SearchCommonDto(
                pageSize = 10,
                pageNo = uiState.value.userOffset,
                keyword = keyword
            )
            val url = MediaHttp.getHost() + "/service/search/searchUser"
            val resp = MediaHttp.requestJson(
                encoder = ToJsonAdapterSearchCommon(JsonUtils),
                decoder = UserItemListDecoder(JsonUtils),
                method = "POST",
                url = url,
                body = dto,
                headers = emptyMap(),
                needAuth = true
            ).await()
            val atRecommend = resp.value
            if (atRecommend !is ApiError) {
                val result = atRecommend as List<UserItem>
                _searchState.update { state ->
                    if (isInit) {
                        // With isInit the old users are cleared even when the new page turns out
                        // empty.
                        state.userList.clear()
                    }
                    if(result.isNotEmpty()) {
                        state.userList.addAll(result.toList())
                        state.copy(
                            userLoading = false,
                            loading = false,
                            userOffset = state.userOffset + 1
                        )
                    }else{
                        // An empty page sets status to NoData and leaves userOffset unchanged, so
                        // the next call asks for the same page.
                        state.copy(
                            status = ResultStatus.NoData,
                            userLoading = false,
                            loading = false
                        )
                    }
                }
            } else {
                // On an ApiError only the loading flags are reset; the list and offset stay as
                // they were.
                _searchState.update { it.copy(userLoading = false, loading = false) }
            }
        }
    }
    fun setUserPage(page: Int){
        _searchState.update { it.copy(userPage = page) }
    }
    // 视频搜索（对应 video offset）
    fun searchVideos(keyword: String, isInit:Boolean = true ) {
        // Works like searchUsers with pages of 20, guarded by videoLoading. It differs in that an
        // empty page only clears the flag and sets no NoData status, and the shared loading flag
        // is not touched.
        if (_searchState.value.videoLoading) return
        _searchState.update { it.copy(videoLoading = true) }
        MainScopeHolder.mainScope.launch {
            val dto = SearchCommonDto(
                pageSize = 20,
                pageNo = uiState.value.videoOffset,
                keyword = keyword
            )
            val url = MediaHttp.getHost() + "/service/search/searchVideo"
            val resp = MediaHttp.requestJson(
                encoder = ToJsonAdapterSearchCommon(JsonUtils),
                decoder = FromJsonKListAdapter(JsonUtils),
                method = "POST",
                url = url,
                body = dto,
                headers = emptyMap(),
                needAuth = true
            ).await()
            val atRecommend = resp.value
            if (atRecommend !is ApiError) {
                val result = atRecommend as List<Blog>
                _searchState.update { state ->
                    if (isInit) {
                        state.videoList.clear()
                    }
                    if(result.isNotEmpty()) {
                        state.videoList.addAll(result)
                        state.copy(
                            videoLoading = false,
                            videoOffset = state.videoOffset + 1
                        )
                    }else{
                        state.copy(videoLoading = false)
                    }
                }
            } else {
                _searchState.update { it.copy(videoLoading = false) }
            }
        }
    }

    fun setVideoPage(page: Int){
        _searchState.update { it.copy(videoPage = page) }
    }

    /**
     * Finds the list element to refresh, first by equality and then by id. If no id matches, a new
     * Blog() is the target, and the list itself is left unchanged.
     */
    fun updateBlogInList(
        currentBlog: Blog
    ) {
        val list = uiState.value.videoList

        var index = list.indexOf(currentBlog)

        val blog = if (index < 0) {
            val existingBlog = list.find {
                it.id == currentBlog.id
            }?: Blog()
            // index is set only for a found blog with a positive id. Otherwise it stays -1, and
            // the copies below touch only that object.
            if (existingBlog.id > 0L) {
                index = list.indexOf(existingBlog)
            }
            existingBlog
        }else{
            currentBlog
        }
        // Copies the follow, share, comment, like, collect, play and view values from currentBlog.
        // When the element was found by equality it is currentBlog itself, so these assignments
        // change nothing.
        blog.followed = currentBlog.followed

        blog.followCount = currentBlog.followCount

        blog.shared = currentBlog.shared

        blog.commented = currentBlog.commented

        blog.likeCount = currentBlog.likeCount

        blog.commentCount = currentBlog.commentCount

        blog.collectCount = currentBlog.collectCount

        blog.playCount = currentBlog.playCount

        blog.viewCount = currentBlog.viewCount

        blog.shareCount = currentBlog.shareCount

        blog.collected = currentBlog.collected

        blog.liked = currentBlog.liked

        if (index >= 0) {
            _searchState.update { currentState ->
                val newList = currentState.videoList
                // An in-place write that returns the same state, so the refreshCount bump below is
                // what emits it.
                newList[index] = blog
                currentState
            }
        }

        _searchState.update { it.copy(refreshCount = it.refreshCount + 1) }
    }
    // 设置 blog 列表页码
    fun setBlogPage(page: Int) {
        _searchState.update { it.copy(blogPage = page) }
    }

    fun searchSuggestions(keyword:String){
        // There is no loading guard, so each call sends its own request. guessList is replaced by
        // whatever list comes back, including an empty one.
        MainScopeHolder.mainScope.launch {
            val dto = SearchGuessDto(keyword)
            val url = MediaHttp.getHost() + "/service/search/searchGuess"
            val resp = MediaHttp.requestJson(
                encoder = SearchGuessDtoEncoder(JsonUtils),
                decoder = SearchGuessResponseDecoder(JsonUtils),
                method = "POST",
                url = url,
                body = dto,
                headers = emptyMap(),
                needAuth = true
            ).await()
            when (val atSearchGuess = resp.value) {
                !is ApiError->{
                    val list = atSearchGuess as List<String>
                    _searchState.update {
                       it.guessList.clear()
                        it.guessList.addAll(list)
                        it.copy(refreshCount = it.refreshCount + 1)
                    }
                }
                is ApiError->{
                    Logger.d(LogTag.Publish, "获取搜索联想失败，接口返回：code(${atSearchGuess.code}),msg:${atSearchGuess.msg}")
                }
            }
        }
    }
    // 清空搜索关键字，并重置搜索分页
    fun clearKeyword() {
        // Clearing both loading flags means a next searchUsers or searchVideos call is not stopped
        // by its guard. The lists and page fields are kept.
        _searchState.update {
            it.copy(
                keyword = "",
                videoLoading = false,
                userLoading = false,
                videoOffset = 0,
                userOffset = 0
            )
        }
    }
    // 更新 tag、关键字和 position
    fun updateTagAndPosition(tag: TagsDto, position: Long) {
        // The tag's name becomes the keyword, so a later search uses it.
        _searchState.update { it.copy(keyword = tag.tagName, tagInfo = tag, position = position) }
    }
}
