/*
 * Keeps the state of the blog feeds and of search results, and fills those lists from network
 * pages. The current menu's id picks the feed (1 recommend, 2 latest, 3 followed) and the page
 * type picks the search list. Feed loaders run writeAllOrZero with the screen width on each blog,
 * drop blogs whose visible is -1, and add the rest in place to lists held by blogListState. The
 * updating flag in _blogState stops loadMoreBlogs, loadMoreFollowBlogs and loadBlogList from
 * starting over a running load. Single-blog changes from cards, counters and the share flow
 * collected in init pass through updateBlog, and playback follows the most visible blog through
 * handleVisibleMediaItem.
 */
package com.zalnelix.viewModel

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import api.BlogApi
import api.SearchApi
import com.zalnelix.BitApplication
import com.zalnelix.PagingRepository
import com.zalnelix.appScope
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.utils.ScreenUtils
import app.message.Followable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog
import model.BlogVisibility
import app.dto.resp.writeAllOrZero
import app.dto.request.BlogOtherDto
import app.dto.request.FindSearchTagDto
import app.dto.request.FollowBlogsDto
import app.dto.request.FollowLatestVideosDto
import app.dto.request.GetBlogDto
import app.dto.request.NewBlogsDto
import app.dto.request.RecommendIdsDto
import app.dto.request.SearchCommonDto
import app.state.BlogListState
import app.state.BlogMenuOption
import app.state.BlogState
import app.state.SearchType
import app.dto.TagsDto
import androidx.compose.runtime.toMutableStateList
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.utils.AppInfo
import com.zalnelix.repository.room.WatchHistoryEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Two flows split the state: _blogState carries the menu, page type, search lists, current blog
 * and flags such as updating, while blogListState carries the three feed lists and their page
 * numbers.
 */
class BlogViewModel4: ViewModel() {

    /**
     * Written on the caller's thread by setCurrentBlog and setMostVisibleMediaItem; currentBlog,
     * playingBlog and focusedBlog all read it.
     */
    private val mostVisibleMediaItem = mutableStateOf<Blog?>(null)
    private val tempMostVisibleMediaItem = mutableStateOf<Blog?>(null)
    private val repository = PagingRepository()
    /**
     * Holds the updating gate, the menu holder, the page type, the search lists and the current
     * blog.
     */
    private val _blogState = MutableStateFlow(BlogState())

    /**
     * Replacing the value notifies collectors, but most writers here add to or remove from its
     * lists in place and return the same instance from update, so those changes show only through
     * the lists themselves.
     */
    val blogListState = MutableStateFlow(BlogListState())
    private var mediaItem: MediaItem = MediaItem.fromUri("")
    /**
     * Plain page counter read by currentPage() and written by setCurrentPage; it is separate from
     * the page label string passed to handleVisibleMediaItem.
     */
    private var currentPage = 0
    /**
     * Starts at -1; the clear methods set it to 0, and setPlayIndex stores any value with no range
     * check.
     */
    private var playIndex = MutableStateFlow(-1)
    private val _isFirstFrame = MutableStateFlow(false)
    /**
     * Nothing in this class adds to it; videoReadyMap() hands the map out, with one ready flag per
     * string key.
     */
    private val videoReadyMap = mutableMapOf<String, MutableStateFlow<Boolean>>()
    private val playConfig = PlayerConfig()
    private var retryCount = 3
    private val friendRecCount = 3 // 好友推荐数量
    private var recList = mutableListOf<Any>() // 博文列表
    private var searchRetryCount: Int = 1
    /**
     * First-visit flags per feed: updateFollowFirstFlag clears the one of the current menu,
     * onDataLoaded clears the recommend one, setLoaded clears the latest one, and resetFirstFlags
     * sets all four back to true.
     */
    private val _isRecommendFirst = MutableStateFlow(true)
    val isRecommendFirst = _isRecommendFirst.asStateFlow()

    private val _isLatestFirst = MutableStateFlow(true)
    val isLatestFirst = _isLatestFirst.asStateFlow()

    private val _isFollowedFirst = MutableStateFlow(true)
    val isFollowedFirst = _isFollowedFirst.asStateFlow()

    // The recommend page's first visit; onDataLoaded ends it.
    val isFirst = isRecommendFirst

    private val _isEventsFirst = MutableStateFlow(true)
    private val isEventsFirst = _isEventsFirst.asStateFlow()

    /**
     * Screen width in pixels, read once when the view model is built; the feed loaders pass it to
     * writeAllOrZero, and blogType returns it too.
     */
    val width = ScreenUtils.refreshScreenWidthPx()

    /**
     * Starts the share collector for the lifetime of viewModelScope; the inner launch is a child
     * of the outer one, so both end when the view model is cleared.
     */
    init {
        viewModelScope.launch {
            viewModelScope.launch {
                CollectBlogFlow().invokeOnScope(this)
            }
        }
    }


    /**
     * Guards for loadFollowLatestVideos: the first stops overlapping requests, and the second lets
     * a call without refresh return once a load has succeeded.
     */
    private var isFollowLatestVideosLoading = false
    private var hasLoadedFollowLatestVideos = false

    fun loadFollowLatestVideos(refresh: Boolean = false, onSuccess: () -> Unit = {}) {
        // A user id of 0 skips the request entirely. onSuccess runs once the load succeeds; a
        // skipped or failed load never calls it.
        if (UserStore.getUserId() == 0L) return
        // Set to true before the launch and cleared on both the success and the failure path, so a
        // second call made while a request runs returns at once.
        if (isFollowLatestVideosLoading) return
        if (!refresh && hasLoadedFollowLatestVideos) return

        isFollowLatestVideosLoading = true
        viewModelScope.launch {
            // Worked merge: the held list has createTime 100 with id 7, and the new page brings
            // createTime 100 with id 9 and createTime 120 with id 3. Entries with createTime 0 or
            // less are dropped, the pair at 100 keeps id 9, and the result is [120/id 3, 100/id
            // 9], newest first.
            BlogApi.followLatestVideos(FollowLatestVideosDto()).await()
                .onSuccess { list ->
                    // keep one entry per key, the one with the largest id
                    val mergedByTime = (blogListState.value.followLatestVideoList + list)
                        .filter { it.createTime > 0L }
                        .groupBy { it.createTime }
                        .mapNotNull { (_, videos) -> videos.maxByOrNull { it.id } }
                        .sortedByDescending { it.createTime }

                    // The list, both flags and onSuccess all run on the main dispatcher, so
                    // onSuccess sees the merged list already stored.
                    withContext(Dispatchers.Main) {
                        blogListState.update {
                            it.copy(
                                followLatestVideoList = mergedByTime.toMutableStateList()
                            )
                        }
                        hasLoadedFollowLatestVideos = true
                        isFollowLatestVideosLoading = false
                        onSuccess()
                    }
                }
                .onFailure { err ->
                    isFollowLatestVideosLoading = false
                    // hasLoadedFollowLatestVideos keeps its old value, so after a failed first
                    // load the next call without refresh tries again.
                    Logger.info(LogTag.Blog, "获取关注用户最新作品失败, code:${err.code}, msg:${err.message}")
                }
        }
    }

    /**
     * Runs in appScope rather than viewModelScope. It shares the updating gate with loadMoreBlogs,
     * so neither starts while the other's load holds the flag.
     */
    fun loadMoreFollowBlogs(pageNum: Int, successFn: (List<Blog>) -> Unit) {
        Logger.info(LogTag.Blog, "博文加载更多 ,code：${_blogState.value.updating}")
        // The updating flag is set before launching and cleared by appendBlogs on both
        // success and failure.
        if (_blogState.getAndUpdate { it.copy(updating = true) }.updating) return
        // getAndUpdate sets updating and returns the old state in one atomic step, so of two
        // racing callers only the one that saw false gets here.
        appScope.launch {
            val lastBlog = blogListState.value.followedList.lastOrNull()
            // The cursor is the cursorId of the last followed blog, or 0 when the list is empty,
            // which requests the first page. The page size is 20.
            BlogApi.followBlogs(FollowBlogsDto(20, lastBlog?.cursorId ?: 0L)).await()
                .onSuccess { list ->
                    successFn(list)
                    // successFn has already received the list before writeAllOrZero runs on each
                    // blog here.
                    list.forEachIndexed { _, blog ->
                        blog.writeAllOrZero(width)
                    }
                    // appendBlogs picks its target list by the menu that is current when it runs,
                    // so if the menu has moved off 3 in the meantime, this page lands in that
                    // menu's list.
                    appendBlogs(list, pageNum)
                }
                .onFailure {
                    // An empty list still goes through appendBlogs so that the updating flag is
                    // cleared after a failure.
                    appendBlogs(emptyList(), pageNum)
                }
        }
    }

    /**
     * Uses the same atomic updating gate as loadMoreFollowBlogs, then branches on the current menu
     * id: 1 asks initBlogList for recommend page pageNum, while 2 and 3 page by cursor after the
     * last held blog.
     */
    fun loadMoreBlogs(pageNum: Int, bitApplication: BitApplication, successFn: (List<Blog>) -> Unit) {
        if (_blogState.getAndUpdate { it.copy(updating = true) }.updating) return
        appScope.launch {

            val menuFlag = _blogState.value.currentMenu.value.id
            when (menuFlag) {
                // initBlogList launches its own coroutine; updating stays set until its
                // appendBlogs runs or its failure path clears it.
                1L -> initBlogList(pageNum, bitApplication, successFn)

                2L -> {
                    // Cursor paging: the cursorId of the last held latest blog, or 0 for an empty
                    // list, with a page size of 20; pageNum only passes through to appendBlogs.
                    val lastBlog = blogListState.value.latestList.lastOrNull()
                    BlogApi.newBlogs(NewBlogsDto(20, lastBlog?.cursorId ?: 0L)).await()
                        .onSuccess { list ->
                            successFn(list)
                            list.forEachIndexed { _, blog ->
                                blog.writeAllOrZero(width)
                            }
                            appendBlogs(list, pageNum)
                            Logger.info(LogTag.Blog, "Latest---- 获取到数据${list.size}")
                        }
                        .onFailure { err ->
                            appendBlogs(emptyList(), pageNum)
                            Logger.info(LogTag.Blog, "Latest----errMap: code=${err.code},msg=${err.message}")
                        }
                }

                3L -> {
                    // Same cursor paging as in loadMoreFollowBlogs.
                    val lastBlog = blogListState.value.followedList.lastOrNull()
                    BlogApi.followBlogs(FollowBlogsDto(20, lastBlog?.cursorId ?: 0L)).await()
                        .onSuccess { list ->
                            successFn(list)
                            list.forEachIndexed { _, blog ->
                                blog.writeAllOrZero(width)
                            }
                            appendBlogs(list, pageNum)
                        }
                        .onFailure {
                            appendBlogs(emptyList(), pageNum)
                        }
                }
            }
        }
    }

    /** The server counted a share of [blog]: its count goes up here and in every list that shows it. */
    fun onBlogShared(blog: Blog) {
        // The emitted blog comes back through BlogRefreshCollector, which has been collecting
        // since init and hands the blog to updateBlog.
        viewModelScope.launch { ShareStore.emitShareUpdate(blog) }
    }

    /**
     * Finds the stored copy of currentBlog in the list for the page type (for Home, the list of
     * the current menu) and copies its status and count fields into it. For Home and Search it
     * also writes the entry back by index. Runs on the main dispatcher.
     */
    fun updateBlog(currentBlog: Blog) {
        viewModelScope.launch(Dispatchers.Main) {
            // For SearchTag and HotTag the stored entry only gets the fields copied in place; no
            // slot is reassigned for those types.
            val list = when(_blogState.value.type) {
                SearchType.Home -> when (_blogState.value.currentMenu.value.id) {
                    1L -> blogListState.value.blogList
                    2L -> blogListState.value.latestList
                    3L -> blogListState.value.followedList
                    else -> ArrayList<Blog>()
                }
                SearchType.Search -> _blogState.value.searchList
                SearchType.SearchTag -> _blogState.value.searchTagList
                SearchType.HotTag -> _blogState.value.hotTagList
            }
            // indexOf matches by equals; when the passed object differs from the stored one, the
            // id lookup below finds the stored entry instead.
            var index = list.indexOf(currentBlog)
            val updateBlog: Blog
            if(index < 0) {
                // A miss gives Blog(). Only an id above 0 counts as found, and in that case index
                // becomes the stored entry's position.
                updateBlog = list.firstOrNull{ it.id == currentBlog.id } ?: Blog()
                if(updateBlog.id > 0) {
                    index = list.indexOf(updateBlog)
                } else {
                    Logger.info(LogTag.Blog, "更新失败，未查询到对应的博文Id")
                }
            } else {
                updateBlog = currentBlog
            }
            // When currentBlog itself was found, updateBlog is the same object and these
            // assignments change nothing; otherwise they move the fields onto the stored entry,
            // which the list keeps.
            if(index >= 0) {
                updateBlog.collected = currentBlog.collected
                updateBlog.agreed = currentBlog.agreed
                updateBlog.visible = currentBlog.visible
                updateBlog.watched = currentBlog.watched
                updateBlog.agreeNum = currentBlog.agreeNum
                updateBlog.commentNum = currentBlog.commentNum
                updateBlog.viewCount = currentBlog.viewCount
                updateBlog.collectNum = currentBlog.collectNum
                updateBlog.shareNum = currentBlog.shareNum
                updateBlog.followed = currentBlog.followed
                updateBlog.downloadNum = currentBlog.downloadNum
                updateBlog.reportNum = currentBlog.reportNum
                updateBlog.count = currentBlog.count
                // Writes the entry back at the found index, with a bounds check. update returns
                // the same state object, so the flow itself does not emit here.
                if (_blogState.value.type == SearchType.Home) {
                    blogListState.update { current ->
                        when (_blogState.value.currentMenu.value.id) {
                            1L -> {
                                if (index >= 0 && index < current.blogList.size) {
                                    current.blogList[index] = updateBlog
                                }
                            }
                            2L -> {
                                if (index >= 0 && index < current.latestList.size) {
                                    current.latestList[index] = updateBlog
                                }
                            }
                            3L -> {
                                if (index >= 0 && index < current.followedList.size) {
                                    current.followedList[index] = updateBlog
                                }
                            }
                        }
                        current
                    }
                } else if (_blogState.value.type == SearchType.Search) {
                    _blogState.update { current ->
                        if (index >= 0 && index < current.searchList.size) {
                            current.searchList[index] = updateBlog
                        }
                        current
                    }
                }
            }
            // updateCount goes up on every call, found or not, so _blogState gets a new state and
            // its collectors are notified even when only list entries changed in place.
            _blogState.update {
                it.copy(
                    updateCount = _blogState.value.updateCount + 1
                )
            }
        }
    }

    /**
     * Removes blog from the list chosen as in updateBlog, except that any page type other than
     * Home uses searchList. It matches by equals first and by id second, and does nothing when
     * both miss.
     */
    fun removeBlog(blog: Blog) {
        viewModelScope.launch(Dispatchers.Main) {
            val list = if(_blogState.value.type == SearchType.Home) {
                when (_blogState.value.currentMenu.value.id) {
                    1L -> blogListState.value.blogList
                    2L -> blogListState.value.latestList
                    3L -> blogListState.value.followedList
                    else -> ArrayList<Blog>()
                }
            } else {
                _blogState.value.searchList
            }
            val index = list.indexOf(blog)
            Logger.info(LogTag.Blog, "移除博文获取到index ：${index}")
            if(index < 0) {
                val updateBlog = list.firstOrNull{ it.id == blog.id }
                // When no id matches, indexOf(Blog()) looks for an entry equal to a default Blog,
                // so removal is skipped unless such an entry is held.
                val newIndex = list.indexOf(updateBlog ?: Blog())
                Logger.info(LogTag.Blog, "未匹配到博文 重新查询的index为：${newIndex}")
                if(newIndex >= 0) {
                    // The removal happens inside _blogState.update and the same state is returned,
                    // so neither flow emits; the list itself carries the change.
                    _blogState.update { current ->
                        if (_blogState.value.type == SearchType.Home) {
                            when (_blogState.value.currentMenu.value.id) {
                                1L -> blogListState.value.blogList.removeAt(newIndex)
                                2L -> blogListState.value.latestList.removeAt(newIndex)
                                3L -> blogListState.value.followedList.removeAt(newIndex)
                            }
                        } else {
                            _blogState.value.searchList.removeAt(newIndex)
                        }
                        current
                    }
                }
            } else {
                _blogState.update { current ->
                    if (_blogState.value.type == SearchType.Home) {
                        when (_blogState.value.currentMenu.value.id) {
                            1L -> blogListState.value.blogList.removeAt(index)
                            2L -> blogListState.value.latestList.removeAt(index)
                            3L -> blogListState.value.followedList.removeAt(index)
                        }
                    } else {
                        _blogState.value.searchList.removeAt(index)
                    }
                    current
                }
            }
        }
    }

    /**
     * Empties the list of the current menu and resets playIndex to 0, on the main dispatcher.
     */
    fun clearBlogList(onSuccess: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.Main) {
            playIndex.value = 0
            _blogState.update {
                // Also empties _blogState's own blogList, the one SearchBlogsByTag fills; the
                // addAll of an empty list adds nothing.
                it.blogList.clear()
                it.blogList.addAll(emptyList())
                it
            }
            blogListState.update { current ->
                when (_blogState.value.currentMenu.value.id) {
                    1L -> {
                        current.blogList.clear()
                        current.blogList.addAll(emptyList())
                    }
                    2L -> {
                        current.latestList.clear()
                        current.latestList.addAll(emptyList())
                    }
                    3L -> {
                        current.followedList.clear()
                        current.followedList.addAll(emptyList())
                    }
                }
                current
            }
        }
        // onSuccess runs right away on the caller's thread, before the coroutine above has cleared
        // anything. clearAndRefresh differs: it calls its callback only after clearing.
        onSuccess.invoke()
    }

    /**
     * Empties the followed list whatever the current menu is, along with _blogState.blogList, and
     * calls onSuccess inside the coroutine once both are empty.
     */
    fun clearAndRefresh(onSuccess: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.Main) {
            playIndex.value = 0
            _blogState.update {
                it.blogList.clear()
                it.blogList.addAll(emptyList())
                it
            }
            blogListState.update {
                it.followedList.clear()
                it.followedList.addAll(emptyList())
                it
            }
            onSuccess.invoke()
        }
    }

    /**
     * Does the same as clearAndRefresh for the latest list, without a callback.
     */
    fun clearLatestBlogs() {
        viewModelScope.launch(Dispatchers.Main) {
            playIndex.value = 0
            _blogState.update {
                it.blogList.clear()
                it.blogList.addAll(emptyList())
                it
            }
            blogListState.update {
                it.latestList.clear()
                it.latestList.addAll(emptyList())
                it
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread: the search list is emptied in place and keyword,
     * count and isHttpReq are reset, while searchPageNum keeps its value.
     */
    fun clearSearchList() {
        _blogState.update {
            it.searchList.clear()
            it.copy(
                keyword = "",
                count = 0,
                isHttpReq = false,
            )
        }
    }

    /**
     * Returns when isHttpReq is set. Otherwise it asks for page searchPageNum with size 20 and
     * hands the blogs to onSuccess on the main dispatcher without storing them. A failure is only
     * logged, and onSuccess is not called.
     */
    fun searchBlogs(searchStr: String, isInit: Boolean = true, onSuccess: (List<Blog>) -> Unit) {
        if(_blogState.value.isHttpReq) return
        viewModelScope.launch {
            val buildBody = SearchCommonDto(20, _blogState.value.searchPageNum, searchStr)

            SearchApi.search(buildBody).await()
                .onSuccess { list ->
                    withContext(Dispatchers.Main) {
                        onSuccess.invoke(list)
                    }
                }
                .onFailure { err ->
                    Logger.info(LogTag.Blog, "搜索失败 code:${err.code}.msg:${err.message}")
                }
        }
    }

    /**
     * The page type decides which list updateBlog and removeBlog search, so set it before those
     * run.
     */
    fun setPageType(pageType: SearchType) {
        viewModelScope.launch(Dispatchers.Main) {
            _blogState.update {
                it.copy(
                    type = pageType
                )
            }
        }
    }

    /**
     * mostVisibleMediaItem changes at once on the caller's thread, while _blogState.currentBlog
     * follows later on the main dispatcher.
     */
    fun setCurrentBlog(currentBlog: Blog? = null) {
        mostVisibleMediaItem.value = currentBlog
        viewModelScope.launch(Dispatchers.Main) {
            _blogState.update {
                it.copy(
                    currentBlog = currentBlog
                )
            }
        }
    }

    // 博文显示逻辑
    fun isBlogVisible(userId: Long, followFlag: Int, fansFlag: Int, visibility: BlogVisibility?): Boolean {
        // A blog with no visibility is hidden. Otherwise the visibility code picks a rule, and the
        // relation built from followFlag and fansFlag must fit it. For example, Fans accepts
        // relation Fans or Friend, so relation Follow gives false.
        if (visibility == null) return false
        val followable = Followable.fromCode(visibility.value)
        val region = BlogVisibilityHelper.getRelation(followFlag, fansFlag)
        return when (followable) {
            Followable.All -> true
            Followable.Fans -> {
                when (region) {
                    BlogVisibilityHelper.Relation.Fans, BlogVisibilityHelper.Relation.Friend -> true
                    else -> false
                }
            }
            Followable.Follows -> {
                when (region) {
                    BlogVisibilityHelper.Relation.Follow, BlogVisibilityHelper.Relation.Friend -> true
                    else -> false
                }
            }
            Followable.Friends -> {
                when (region) {
                    BlogVisibilityHelper.Relation.Friend -> true
                    else -> false
                }
            }
            Followable.None -> false
        }
    }

    /**
     * currentPage here is only a label. It goes into the pause reasons, such as currentPage
     * followed by inNull when blog is null.
     */
    fun handleVisibleMediaItem(blog: Blog?, videoManager: VideoManager, currentPage: String) {
        Logger.debug(LogTag.Video, "最大Blog变化，id：${blog?.id},")
        blog?.let {
            // Types 4 and 5 play resource.videoUrl. Types 10 and 11 play resource.musicKey. Every
            // other type stops playback from being allowed.
            when(it.type.toInt()) {
                4, 5 -> {
                    val uri = Uri.parse(it.resource.videoUrl)
                    // A different video makes the player release and stop before playVideo. The
                    // same video resumes only when the player is not already playing, so repeated
                    // calls for one blog do not restart it.
                    if(!videoManager.isCurrentVideo(uri)) {
                        videoManager.release()
                        videoManager.stopPlayback()
                        videoManager.playVideo(uri , "handleVisbleMediaItem" )
                    } else if(!videoManager.player.isPlaying){
                        videoManager.resumePlayback("handleVisibleMediaItem")
                    }
                }
                10, 11 -> {
                    if(it.resource.musicKey.isNotEmpty()) {
                        val audioUri = Uri.parse(it.resource.musicKey)
                        // Unlike the video branch, a new audio uri only stops playback before
                        // playVideo; release is not called.
                        if(!videoManager.isCurrentVideo(audioUri)) {
                            videoManager.stopPlayback()
                            videoManager.playVideo(audioUri , "handleVisbleMediaItem")
                        } else {
                            if(!videoManager.player.isPlaying) {
                                videoManager.resumePlayback("handleVisibleMediaItem-audio")
                            }
                        }
                    } else {
                        Logger.debug(LogTag.Video, "最大Blog变化，id：${it.id},没有音乐")
                        // setCanPlay(false) comes before the pause in both branches that have
                        // nothing to play, while the null-blog path only pauses.
                        videoManager.setCanPlay(false)
                        videoManager.pauseVideo("${currentPage}inAudio")
                    }
                }
                else -> {
                    Logger.debug(LogTag.Video, "最大Blog变化，id：${it.id},其他类型")
                    videoManager.setCanPlay(false)
                    videoManager.pauseVideo("${currentPage}inOther")
                }
            }
        } ?: videoManager.pauseVideo("${currentPage}inNull")
    }

    /**
     * currentMenu is a mutable holder inside the state, so its value is set in place and
     * _blogState does not emit. Every load, update and clear here reads the menu id from this
     * holder.
     */
    fun setMenu(menu: BlogMenuOption) {
        viewModelScope.launch(Dispatchers.Main) {
            _blogState.value.currentMenu.value = menu
        }
    }

    /**
     * Runs synchronously and swaps both flows to fresh states; a load still in flight adds its
     * results to the new lists when it finishes.
     */
    fun reset() {
        resetFirstFlags()
        _blogState.value = BlogState()
        blogListState.value = BlogListState()
    }

    fun currentPage() = currentPage

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    fun setSearchKeyword(keyword: String) {
        viewModelScope.launch(Dispatchers.Main) {
            _blogState.update {
                it.copy(
                    keyword = keyword
                )
            }
        }
    }

    fun setRefreshing(refresh: Boolean = false) {
        viewModelScope.launch(Dispatchers.Main) {
            _blogState.update {
                it.copy(
                    refreshed = refresh
                )
            }
        }
    }

    /**
     * 查找的 博文
     */
    fun searchBlogsByTag(tag: TagsDto, id: Long, page: Int, onSuccess: (List<Blog>) -> Unit) {
        // searchBlogsByTag and searchTagBlogs take the same path: the tag search result replaces
        // _blogState.blogList and then goes to onSuccess.
        viewModelScope.launch { SearchBlogsByTag(page, tag, id, onSuccess).invokeOnScope(this) }
    }

    fun searchTagBlogs(tag: TagsDto, id: Long, page: Int, onSuccess: (List<Blog>) -> Unit) {
        viewModelScope.launch { SearchBlogsByTag(page, tag, id, onSuccess).invokeOnScope(this) }
    }

    /** A tag tapped in a community: its posts from the first page; tagType 0 is the only type its caller passes. */
    fun loadTagBlogs(tag: TagsDto, communityId: Long, tagType: Int, afterRefresh: (List<Blog>) -> Unit) =
        searchTagBlogs(tag, communityId, 1, afterRefresh)

    fun blogListState() = blogListState

    /**
     * blogState() and blogStateFlow() both return the mutable _blogState itself, so callers can
     * write to it; uiState is the read-only view.
     */
    fun blogState() = _blogState

    fun blogStateFlow() = _blogState

    /**
     * Returns the screen width, the same value as width.
     */
    val blogType get() = width

    /**
     * Loads the first or the given page of the current menu. Only the recommend request uses page;
     * the latest and followed requests pass only the size 20 and no cursor. Results go through
     * appendBlogs, which adds to the current menu's list without clearing it.
     */
    fun initBlogList(
        page: Int = 1,
        bitApplication: BitApplication,
        onSuccess: (List<Blog>) -> Unit = {}
    ) {
        val pageNum = page
        viewModelScope.launch {
            Logger.info(LogTag.Blog, "initBlogList 调用 num：$pageNum")

            when (_blogState.value.currentMenu.value.id) {
                1L -> {
                    BlogApi.recommendBlog(RecommendIdsDto(pageNum, 20)).await()
                        .onSuccess { res ->
                            viewModelScope.launch(Dispatchers.IO) {
                                var blogs = res.toMutableList()
                                val ids = res.map { it.id }
                                blogs.forEachIndexed { _, blog -> blog.writeAllOrZero(width) }
                                // Keep only blogs whose cover has a usable size
                                blogs = blogs.filter { it.coverSize.width > 0 && it.coverSize.height > 0 }.toMutableList()
                                // onSuccess sees the blogs before the visible filter in
                                // appendBlogs, so it can get entries with visible -1 that the list
                                // will not hold.
                                onSuccess(blogs)
                                withContext(Dispatchers.Main) {
                                    // appendBlogs is switched back to the main dispatcher,
                                    // unlike onSuccess above.
                                    appendBlogs(blogs, pageNum)
                                }
                            }
                        }.onFailure { err ->
                            _blogState.update { it.copy(updating = false) }
                            // updating is cleared on failure; the error is logged only when
                            // recommendPageNum is above 1.
                            if (blogListState.value.recommendPageNum.value > 1) {
                                Logger.error(
                                    LogTag.Blog,
                                    "获取推荐博文失败 ,code：${err.code},msg：${err.message}，isUpdating:${_blogState.value.updating}"
                                )
                            }
                        }
                }

                2L -> {
                    Logger.info(LogTag.Blog, "调用Latest")
                    // onSuccess gets the raw page before writeAllOrZero runs on it.
                    BlogApi.newBlogs(NewBlogsDto(20)).await()
                        .onSuccess { res ->
                            onSuccess(res)
                            res.forEachIndexed { _, blog -> blog.writeAllOrZero(width) }
                            appendBlogs(res, pageNum)
                        }.onFailure { err ->
                            Logger.error(
                                LogTag.Blog,
                                "Latest----errMap: code=${err.code},msg=${err.message}"
                            )
                        }
                }

                3L -> {
                    Logger.info(LogTag.Blog, "调用Followed")
                    BlogApi.followBlogs(FollowBlogsDto(20)).await()
                        .onSuccess { res ->
                            onSuccess(res)
                            res.forEachIndexed { _, blog -> blog.writeAllOrZero(width) }
                            appendBlogs(res, pageNum)
                        }.onFailure { err ->
                            Logger.error(
                                LogTag.Blog,
                                "Followed----errMap: code=${err.code},msg=${err.message}"
                            )
                        }
                }
            }
        }
    }

    /**
     * Loads followed page page without touching the updating gate. setFollowedList replaces the
     * list on page 1 and appends on later pages.
     */
    fun loadFollowedBlogs(page: Int = 1, onSuccess: (List<Blog>) -> Unit = {}) {
        val pageNum = page
        viewModelScope.launch {
            // A later page asks for the blogs after the last one held.
            val last = if (pageNum > 1) blogListState.value.followedList.lastOrNull()?.cursorId ?: 0L else 0L
            BlogApi.followBlogs(FollowBlogsDto(20, last)).await()
                .onSuccess { res ->
                    onSuccess(res)
                    res.forEachIndexed { _, blog -> blog.writeAllOrZero(width) }
                    setFollowedList(res, pageNum)
                }.onFailure { err ->
                    Logger.error(LogTag.Blog, "Followed----errMap: code=${err.code},msg=${err.message}")
                }
        }
    }

    // Appends the filtered blogs to the list of the selected menu
    private fun appendBlogs(list: List<Blog>, pageNum: Int) {
        // Shared by the paged loaders: blogs with visible -1 are dropped here, before any list is
        // touched.
        val filterList = list.filter { it.visible != -1 }
        viewModelScope.launch(Dispatchers.Main) {
            // The target list is chosen by the menu that is current when this runs on the main
            // dispatcher, not when the request was sent; any other menu id adds nothing.
            blogListState.update { current ->
                when (_blogState.value.currentMenu.value.id) {
                    1L -> {
                        if (filterList.isNotEmpty()) {
                            current.blogList.addAll(filterList)
                        }
                    }
                    2L -> {
                        if (filterList.isNotEmpty()) {
                            current.latestList.addAll(filterList)
                        }
                    }
                    3L -> {
                        if (filterList.isNotEmpty()) {
                            current.followedList.addAll(filterList)
                        }
                    }
                }
                current
            }
            // Cleared after the append in the same main-dispatcher pass, so the next paged load
            // cannot start before the list holds this page.
            _blogState.update {
                it.copy(
                    updating = false
                )
            }
        }
    }

    /**
     * Page 1 clears the followed list before adding, so a refresh replaces it; later pages append
     * without an id check.
     */
    private fun setFollowedList(list: List<Blog>, pageNum: Int) {
        val filterList = list.filter { it.visible != -1 }
        viewModelScope.launch(Dispatchers.Main) {
            blogListState.update {
                if (pageNum == 1) {
                    it.followedList.clear()
                }
                if (filterList.isNotEmpty()) {
                    it.followedList.addAll(filterList)
                }
                it
            }
        }
        // This clear runs on the caller's thread before the coroutine above adds the page, whereas
        // appendBlogs clears the flag only after adding.
        _blogState.update {
            it.copy(
                updating = false
            )
        }
    }

    /**
     * Hands this view model and page to NewBlogsFetcher inside viewModelScope.
     */
    fun fetchNewBlogs(page: Int = 1, onSuccess: (List<Blog>) -> Unit = {}) {
        viewModelScope.launch { NewBlogsFetcher(onSuccess, this@BlogViewModel4, page)() }
    }

    // 获取最新博文
    fun applyNewBlogs(list: List<Blog>, pageNum: Int) = setNewList(list, pageNum)

    /**
     * Appends to the latest list even for page 1, then clears updating on the main dispatcher.
     */
    private fun setNewList(list: List<Blog>, pageNum: Int) {
        val filterList = list.filter { it.visible != -1 }
        viewModelScope.launch(Dispatchers.Main) {
            blogListState.update {
                if (filterList.isNotEmpty()) {
                    it.latestList.addAll(filterList)
                }
                it
            }
            _blogState.update {
                it.copy(
                    updating = false
                )
            }
        }
    }

    fun setMostVisibleMediaItem(blog: Blog?) {
        mostVisibleMediaItem.value = blog
    }

    fun mostVisibleMediaItem() = mostVisibleMediaItem.value

    /**
     * The Room DAO calls run on the IO dispatcher. The userId argument reaches
     * InsertBlogRecordIfAbsent as its dataKind.
     */
    fun insertBlogRecordIfAbsent(blogId: Long, userId: Int, context: BitApplication) {
        viewModelScope.launch(Dispatchers.IO) { InsertBlogRecordIfAbsent(context, blogId, userId).invokeOnScope(this) }
    }

    /**
     * The count is raised on the passed object, and updateBlog then copies it onto the stored
     * entry if that is a different object. Example: viewCount 4 becomes 5 in both.
     */
    fun increaseViewCount(blog: Blog) {
        blog.viewCount = blog.viewCount + 1
        updateBlog(blog)
    }

    /**
     * Runs the blogOther request on the IO dispatcher; nothing is stored.
     */
    fun recordBlog(blog: Blog) {
        viewModelScope.launch(Dispatchers.IO) { SyncOtherBlogs(blog).invokeOnScope(this) }
    }

    /**
     * Same pattern as increaseViewCount, applied to count.
     */
    fun increaseCount(blog: Blog) {
        blog.count = blog.count + 1
        updateBlog(blog)
    }

    /**
     * The arguments reach UpdateStatusCount in order, so blogId becomes its type selector (1, 2 or
     * 3) and userId becomes the page number written.
     */
    fun updateStatusCount(userId: Int, blogId: Long) {
        viewModelScope.launch(Dispatchers.Main) { UpdateStatusCount(blogId, userId).invokeOnScope(this) }
    }

    /**
     * Clears the first-visit flag of the current menu only; other menu ids change nothing.
     */
    fun updateFollowFirstFlag() {
        viewModelScope.launch(Dispatchers.Main) {
            when(_blogState.value.currentMenu.value.id) {
                1L -> _isRecommendFirst.value = false
                2L -> _isLatestFirst.value = false
                3L -> _isFollowedFirst.value = false
            }
        }
    }

    fun setTopBarShow(isShow: Boolean)  {
        viewModelScope.launch(Dispatchers.Main) {
            _blogState.update {
                it.copy(
                    topBarShow = isShow
                )
            }
        }
    }

    fun resetFirstFlags() {
        _isRecommendFirst.value = true
        _isLatestFirst.value = true
        _isFollowedFirst.value = true
        _isEventsFirst.value = true
    }

    fun setPlayIndex(index: Int){ playIndex.value = index }

    fun playIndex() = playIndex

    fun videoReadyMap() = videoReadyMap


    // The blog the feed shows as current (snapshot state, so composables keyed on it restart).
    val currentBlog: Blog? get() = mostVisibleMediaItem.value

    /**
     * Setting playingBlog goes through setCurrentBlog, so both the snapshot state and
     * _blogState.currentBlog change.
     */
    var playingBlog: Blog?
        get() = currentBlog
        set(value) = setCurrentBlog(value)

    val focusedBlog: Blog? get() = currentBlog

    val uiState get() = _blogState.asStateFlow()

    // Plays the blog's video or music when it has one, else pauses (see handleVisibleMediaItem).
    fun playVideo(blog: Blog?, videoManager: VideoManager, page: String) = handleVisibleMediaItem(blog, videoManager, page)

    /**
     * playVideo, playBlogVideo and onFocusedBlogChanged all make the same call.
     */
    fun playBlogVideo(blog: Blog?, videoManager: VideoManager, page: String) = handleVisibleMediaItem(blog, videoManager, page)

    fun onFocusedBlogChanged(blog: Blog?, videoManager: VideoManager, page: String) = handleVisibleMediaItem(blog, videoManager, page)

    fun setShowTopBar(isShow: Boolean) = setTopBarShow(isShow)

    /**
     * Only the recommend flag is cleared here.
     */
    fun onDataLoaded() {
        _isRecommendFirst.value = false
    }

    // A blog the feed showed on screen; the feed reports no exposure to the backend.
    fun reportExposure(blogId: Long) {
        Logger.debug(LogTag.Blog, "曝光 blog：$blogId")
    }

    // A blog the feed showed as current goes into the watch history once.
    fun reportView(blogId: Long, dataKind: Int, application: BitApplication) {
        // dataKind goes in the userId position of insertBlogRecordIfAbsent and ends up stored as
        // the history entry's kind.
        insertBlogRecordIfAbsent(blogId, dataKind, application)
    }

    fun recordHistory(blogId: Long, dataKind: Int, application: BitApplication) = reportView(blogId, dataKind, application)

    // Category 1 recommend, 2 latest, 3 followed.
    fun savePageNum(pageNum: Int, category: Long) {
        // Writes the page number into the holder for that category; any other value changes
        // nothing.
        when (category) {
            1L -> blogListState.value.recommendPageNum.intValue = pageNum
            2L -> blogListState.value.latestPageNum.intValue = pageNum
            3L -> blogListState.value.followedPageNum.intValue = pageNum
        }
    }

    /**
     * Loads recommend page [page] (page 1 when 0 or less): page 1 replaces the list, a later page
     * appends the blogs the list does not hold yet. onSuccess gets the page's blogs.
     */
    fun loadBlogList(page: Int = 0, application: BitApplication, onSuccess: (List<Blog>) -> Unit = {}) {
        // Worked pages: page 0 or -2 becomes 1, and page 3 stays 3.
        val pageNum = page.coerceAtLeast(1)
        // Page 1 always proceeds, even during another load, so a refresh is not blocked; later
        // pages return while updating is set.
        if (pageNum > 1 && _blogState.value.updating) return
        _blogState.update { it.copy(updating = true) }
        viewModelScope.launch {
            BlogApi.recommendBlog(RecommendIdsDto(pageNum, 20)).await()
                .onSuccess { res ->
                    res.forEach { it.writeAllOrZero(width) }
                    val blogs = res.filter { it.visible != -1 }
                    val state = blogListState.value
                    if (pageNum == 1) state.blogList.clear()
                    // Only blogs whose id the list does not yet hold are added, so an overlapping
                    // page adds just its new entries; on page 1 the list was cleared first.
                    state.blogList.addAll(blogs.filter { blog -> state.blogList.none { it.id == blog.id } })
                    // An empty later page leaves the page number as it was. Example: page 3 comes
                    // back empty, recommendPageNum stays 2, and loadMoreBlogList(2) asks for page
                    // 3 again.
                    if (blogs.isNotEmpty() || pageNum == 1) state.recommendPageNum.intValue = pageNum
                    _blogState.update { it.copy(updating = false, refreshed = false) }
                    // onSuccess gets all the visible blogs, including any that the id check did
                    // not add.
                    onSuccess(blogs)
                }.onFailure { err ->
                    _blogState.update { it.copy(updating = false, refreshed = false) }
                    Logger.error(LogTag.Blog, "获取推荐博文失败 ,code：${err.code},msg：${err.message}")
                }
        }
    }

    // Loads the recommend page after [pageNum].
    fun loadMoreBlogList(pageNum: Int, application: BitApplication, onSuccess: (List<Blog>) -> Unit = {}) =
        loadBlogList(pageNum + 1, application, onSuccess)

    // The feed cards' callbacks: a blog the card changed goes back into its list, a dismissed one
    // leaves it, a selected one becomes current.
    fun addBlog(blog: Blog) = updateBlog(blog)

    fun addNewBlog(blog: Blog) = updateBlog(blog)

    fun onBlogClicked(blog: Blog) = updateBlog(blog)

    fun clickItem(blog: Blog) = updateBlog(blog)

    fun onBlogSelect(blog: Blog) = updateBlog(blog)

    fun onBlogPin(blog: Blog) = updateBlog(blog)

    fun onBlogLike(blog: Blog) = updateBlog(blog)

    fun refreshBlog(blog: Blog) = updateBlog(blog)

    fun onBlogDismiss(blog: Blog) = removeBlog(blog)

    fun selectBlog(blog: Blog?) = setCurrentBlog(blog)

    fun selectItem(blog: Blog?) = setCurrentBlog(blog)

    fun getSelectedBlog() = currentBlog

    fun resetList(onSuccess: () -> Unit = {}) = clearBlogList(onSuccess)

    fun updatePage(pageNum: Int, category: Long) = savePageNum(pageNum, category)

    fun loadBlogs(page: Int = 1, onSuccess: (List<Blog>) -> Unit = {}) = loadFollowedBlogs(page, onSuccess)

    fun refresh(pageNum: Int, category: Long) = savePageNum(pageNum, category)

    // Reloads the followed users' latest videos (the row above the feeds).
    fun loadFollows(onSuccess: () -> Unit = {}) {
        // refresh = true lets it reload even after a successful load, but it still returns while a
        // load runs or when the user id is 0.
        loadFollowLatestVideos(refresh = true, onSuccess)
    }

    // The followed feed's page [page]; its videos are preloaded.
    fun loadFollowedBlogs(page: Int, scope: CoroutineScope, videoManager: VideoManager) =
        loadFollowedBlogs(page) { list -> scope.launch { videoManager.preloadVideos(list) } }

    /**
     * The page number is set to 1 at once; the list itself is replaced only when the response
     * arrives.
     */
    fun refreshFollowed(scope: CoroutineScope, videoManager: VideoManager) {
        blogListState.value.followedPageNum.intValue = 1
        loadFollowedBlogs(1, scope, videoManager)
    }

    /**
     * Loads the latest page after [pageNum] (page 1 when 0): page 1 replaces the list, a later page
     * asks for the blogs after the last one held and appends those the list does not hold yet.
     */
    fun loadLatest(pageNum: Int = 0, onSuccess: (List<Blog>) -> Unit = {}) {
        // Worked pages: pageNum 0 loads page 1, pageNum 2 loads page 3, and a negative value
        // counts as 0.
        val page = pageNum.coerceAtLeast(0) + 1
        viewModelScope.launch {
            // Page 1 sends cursor 0; a later page sends the cursorId of the last held latest blog.
            val last = if (page > 1) blogListState.value.latestList.lastOrNull()?.cursorId ?: 0L else 0L
            BlogApi.newBlogs(NewBlogsDto(20, last)).await()
                .onSuccess { res ->
                    res.forEach { it.writeAllOrZero(width) }
                    val list = blogListState.value.latestList
                    if (page == 1) list.clear()
                    // Skips hidden blogs and ids already held. An empty later page leaves
                    // latestPageNum unchanged, as in loadBlogList.
                    list.addAll(res.filter { blog -> blog.visible != -1 && list.none { it.id == blog.id } })
                    if (res.isNotEmpty() || page == 1) blogListState.value.latestPageNum.intValue = page
                    // onSuccess gets the whole response, hidden and duplicate blogs included.
                    onSuccess(res)
                }.onFailure { err ->
                    Logger.error(LogTag.Blog, "Latest----errMap: code=${err.code},msg=${err.message}")
                }
        }
    }

    fun setLoaded() {
        _isLatestFirst.value = false
    }

    fun setRefreshTop(refresh: Boolean) {
        _blogState.update { it.copy(isRefreshTop = refresh) }
    }

    /**
     * The single blog is wrapped in a list for successFn; on an error, successFn is not called.
     */
    fun fetchBlogById(id: Long, successFn: (List<Blog>) -> Unit) {
        viewModelScope.launch { FetchBlogById(id) { successFn(listOf(it)) }.invokeOnScope(this) }
    }

    /**
     * Posts a FindSearchTagDto to the tag search endpoint, replaces _blogState.blogList with the
     * result on the main dispatcher, and then calls onSuccess. An ApiError result does nothing, so
     * onSuccess is not called.
     */
    private inner class SearchBlogsByTag(
        private val pageNo: Int,
        private val tag: TagsDto,
        private val blogId: Long,
        private val onSuccess: (List<Blog>) -> Unit,
    ) {

        suspend fun invokeOnScope(scope: CoroutineScope) {
            val input = FindSearchTagDto(pageNo = pageNo, tag = tag, blogId = blogId)
            val url = MediaHttp.getHost() + "/service/search/findSearchTag"

            val res = MediaHttp.requestJson<List<Blog>, FindSearchTagDto>(url, input).await()

            // unwrap gives either an ApiError or the payload, which is cast to the expected list
            // type.
            when (val r = ApiResult.wrap(res).unwrap()) {
                is ApiError -> { }
                else -> {
                    val list = r as List<Blog>
                    list.forEachIndexed { _, blog ->
                        blog.writeAllOrZero(width)
                    }

                    // onSuccess runs after the replacement, back on the dispatcher the caller
                    // launched on.
                    withContext(Dispatchers.Main) {
                        ReplaceSearchResults(list).invokeOnScope()
                    }

                    onSuccess(list)
                }
            }
        }

        /**
         * Replaces the list in place and returns the same state, so observers see the change
         * through the list rather than through a new _blogState value.
         */
        private inner class ReplaceSearchResults(private val list: List<Blog>) {
            fun invokeOnScope() {
                _blogState.update { state ->
                    state.blogList.clear()
                    state.blogList.addAll(list)
                    state
                }
            }
        }
    }


    /**
     * Returns early when the user id is 0; otherwise it sends the blog's blogId and albumId to the
     * blogOther endpoint.
     */
    private inner class SyncOtherBlogs(
        private val blog: Blog,
    ) {
        suspend fun invokeOnScope(scope: CoroutineScope) {
            val userId = UserStore.getUserId()
            if (userId == 0L) return
            val input = BlogOtherDto(blog.blogId, blog.albumId)
            val url = MediaHttp.getHost() + "/service/blog/blogOther"
            val res = MediaHttp.requestJson<List<Blog>, BlogOtherDto>(url, input).await()
            // The result is fetched but not used further
            ApiResult.wrap(res).unwrap()
        }
    }

    /**
     * Fetches one blog from the getBlog endpoint. An error is logged. On success, the blog is
     * sized with the screen width read again rather than the cached width, then passed to
     * successFn.
     */
    private inner class FetchBlogById(
        private val blogId: Long,
        private val successFn: (Blog) -> Unit
    ) {
        suspend fun invokeOnScope(scope: CoroutineScope) {
            val input = GetBlogDto(blogId)
            val url = MediaHttp.getHost() + "/service/blog/getBlog"
            val res = MediaHttp.requestJson<Blog, GetBlogDto>(url, input).await()

            when (val r = ApiResult.wrap(res).unwrap()) {
                is ApiError -> {
                    Logger.d(LogTag.SingleChat, "get blog error, ${r.message}")
                }

                else -> {
                    val blog = r as Blog
                    blog.writeAllOrZero(ScreenUtils.refreshScreenWidthPx())
                    successFn(blog)
                }
            }
        }
    }

    /**
     * type picks the page number holder, and num is the value written into it.
     */
    private inner class UpdateStatusCount(
        private val type: Long,
        private val num: Int,
    ) {
        // type 1, 2 and 3 select which page number is updated
        fun invokeOnScope(scope: CoroutineScope) {
            val source = blogListState.value
            val state = source as BlogListState
            when (type) {
                1L -> {
                    state.recommendPageNum.value = num
                }

                2L -> {
                    state.latestPageNum.value = num
                }

                3L -> {
                    state.followedPageNum.value = num
                }
            }
        }
    }
    /**
     * Adds a watch history row for id with the current user id and time, only when findByIds
     * returns nothing for that id. dataKind is narrowed to 16 bits before storing: 3 stays 3,
     * while 70000 would become 4464.
     */
    private inner class InsertBlogRecordIfAbsent(
        private val context: BitApplication,
        private val id: Long,
        private val dataKind: Int,
    ) {
        fun invokeOnScope(scope: CoroutineScope) {
            val dao = context.database.watchHistoryDao()
            val idList = listOf(id)
            val existing = dao.findByIds(idList)
            if (existing.isEmpty()) {
                val historyDao = context.database.watchHistoryDao()
                val userId = UserStore.getUserId()
                val time = AppInfo.now()
                historyDao.insert(
                    WatchHistoryEntity(
                        userId,
                        id,
                        dataKind.toShort().toInt(),
                        time,
                    )
                )
            }
        }
    }

    /**
     * Holds ReloadFilteredPage, which passes the list held in its ObjectRef to appendBlogs.
     */
    inner class InitBlogListCoroutine {

        private inner class ReloadFilteredPage(
            private val filterList: Ref.ObjectRef<List<Blog>>,
            private val pageNum: Int,
        ) {

            fun invokeOnScope() {
                appendBlogs(filterList.element, pageNum)
            }
        }
    }

    /**
     * collect suspends for as long as the scope lives, so init launches it in a coroutine of its
     * own.
     */
    private inner class CollectBlogFlow{
        suspend fun invokeOnScope(scope: CoroutineScope) {
            // Collecting the share flow never completes
            ShareStore.shareUpdateFlow
                .collect(BlogRefreshCollector())
        }


        /**
         * A null emission is ignored. Each blog goes to updateBlog, which copies its counts into
         * the entry held by the list for the current page type.
         */
        private inner class BlogRefreshCollector : FlowCollector<Blog?> {
            override suspend fun emit(value: Blog?) {
                value?.also {
                    val count = it.shareCount
                    val id = it.id
                    Logger.d(LogTag.Blog, "刷新博文：${id},分享数：$count")
                    updateBlog(it)
                }
            }

        }

    }
}
