/*
 * Holds the profile screen's state in one LocationUiState flow and fills it from HTTP calls and
 * the local area table. The load methods run on mainScope, raise the loading and refreshing flags
 * first, then await MediaHttp.request, and on success either replace or extend the blog lists. The
 * small setters copy the state only when a value changes, while the list helpers change the lists
 * inside the current state in place. Separate flows keep each tab's scroll index and offset so a
 * tab's position can be restored.
 */
package com.zalnelix.viewModel

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.zalnelix.BitApplication
import com.zalnelix.mainScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog
import app.dto.resp.CommunityDto
import app.dto.resp.UserDto
import app.dto.request.BlogOpsAgreeHistoryDto
import app.dto.request.CommunityRecommendDto
import app.dto.request.UserPhotoBlogListDto
import app.dto.request.UpdateUserInfoDto
import app.message.ResultStatus
import app.state.LocationUiState

/**
 * Clients read uiState directly, and callers must set the profile user before paging photo blogs,
 * because loadPhotoBlogs checks that id before adding results.
 */
class ProfileViewModel : ViewModel() {

    val uiState: MutableStateFlow<LocationUiState> = MutableStateFlow(LocationUiState())

    // Per-tab scroll state persistence
    private val _profileIndex = MutableStateFlow(0)
    /**
     * Tab numbers from setTabIndex go to these flows: 0 to timeline, 1 to work, 2 to collect and 3
     * to praise.
     */
    private val _timelineIndex = MutableStateFlow(0)
    private val _workIndex = MutableStateFlow(0)
    private val _collectIndex = MutableStateFlow(0)
    private val _praiseIndex = MutableStateFlow(0)
    
    /**
     * Pixel offsets of the first visible item, set by setTabOffset with the same tab numbering as
     * the indexes.
     */
    private val _profileOffset = MutableStateFlow(0)
    private val _timelineOffset = MutableStateFlow(0)
    private val _workOffset = MutableStateFlow(0)
    private val _collectOffset = MutableStateFlow(0)
    private val _praiseOffset = MutableStateFlow(0)
    private val _type = MutableStateFlow(501)

    // Getters for scroll states (index & offset)
    val praiseIndex: StateFlow<Int> get() = _praiseIndex
    val praiseOffset: StateFlow<Int> get() = _praiseOffset

    val timelineIndex: StateFlow<Int> get() = _timelineIndex
    val timelineOffset: StateFlow<Int> get() = _timelineOffset

    val workIndex: StateFlow<Int> get() = _workIndex
    val workOffset: StateFlow<Int> get() = _workOffset

    val collectIndex: StateFlow<Int> get() = _collectIndex
    val collectOffset: StateFlow<Int> get() = _collectOffset

    fun loadPraiseHistory(lastTime: Long = 0L, successFn: (size: Int) -> Unit = { }) {

        // While a refresh is in flight a second call returns at once, so overlapping pages cannot
        // be appended twice.
        if (uiState.value.refreshing)
            return

        mainScope.launch {
            setLoadingMore(true)
            setRefreshing(true)
            // Requests pages of 20, with lastTime as the cursor, where 0 asks for the first page.
            val payload = BlogOpsAgreeHistoryDto(20, lastTime)
            val url = MediaHttp.host + "/service/blogOps/agreeHistory"
            val wrap = MediaHttp.request(
                { JsonUtils.toJson(it) },
                { JsonUtils.fromJson<List<Blog>>(it) },
                "POST", url, payload, emptyMap(), true
            ).await()
            val transResult = wrap.unwrap()
            // On failure the list stays as it was, successFn is not called, and the status becomes
            // Fail.
            if (transResult is ApiError) {
                setRefreshing(false)
                setLoadStatus(ResultStatus.Fail)
                Logger.error(
                    LogTag.Profile,
                    "has not get my praise history, ${transResult.message}"
                )
                return@launch
            }
            @Suppress("UNCHECKED_CAST")
            val result = transResult as List<Blog>
            Logger.info(LogTag.Profile, "get my praise history, size is ${result.size}")
            setRefreshing(false)
            // a first page (lastTime == 0) replaces the loaded blogs
            uiState.update { state ->
                state.copy(
                    blogs = state.blogs.also { list ->
                        if (lastTime == 0L)
                            list.clear()
                    }.also { list -> list.addAll(result) },
                    hasBlogs = state.blogs.isNotEmpty()
                )
            }
            // A full page of 20 means more may follow, so the status returns to Default. For
            // example, 20 items leave paging open and 7 items set NoData.
            if (result.isNotEmpty() && result.size >= 20) {
                //trigger manual loading dot
                setLoadingMore(false)
                setLoadStatus(ResultStatus.Default)
            } else {
                setLoadStatus(ResultStatus.NoData)
            }
            successFn(result.size)
        }
    }

    fun loadSavedList(context: BitApplication) {
        // The DAO query runs on the IO dispatcher, and -1 asks for the areas under the top-level
        // parent.
        mainScope.launch(Dispatchers.IO) {
            val pidList = context.database.administrativeAreaDao()
                .listByPid(-1L)
            // Replaces the list contents in place and returns the same state object, so the change
            // shows only through the list.
            uiState.update { state ->
                state.pidList.clear()
                state.pidList.addAll(pidList)
                state
            }
        }
    }

    // Setter for scroll states (index & offset)
    fun setTabIndex(tab: Int, value: Int) {
        // Any tab number other than 0 to 3 is ignored.
        when (tab) {
            0 -> _timelineIndex.value = value
            1 -> _workIndex.value = value
            2 -> _collectIndex.value = value
            3 -> _praiseIndex.value = value
        }
    }
    fun setTabOffset(tab: Int, value: Int) {
        when (tab) {
            0 -> _timelineOffset.value = value
            1 -> _workOffset.value = value
            2 -> _collectOffset.value = value
            3 -> _praiseOffset.value = value
        }
    }

    // Tab titles with counts; the activity tab is only included when showActivity is set
    fun buildTabTitles(
        photoCount: Int,
        albumCount: Int,
        collectCount: Int,
        likeCount: Int,
        showActivity: Boolean = false
    ): List<String> {
        // Each count is appended only when it is above zero, so a photoCount of 12 gives the label
        // followed by 12, and 0 gives the bare label.
        val activityText = "活动"

        val photoText = if (photoCount > 0) "作品${photoCount}" else "作品"
        val albumText = if (albumCount > 0) "相册${albumCount}" else "相册"
        val collectText = if (collectCount > 0) "收藏${collectCount}" else "收藏"
        // Only the like count goes through DisplayFormatter.formatCountWan. The other counts are
        // shown as plain integers.
        val likeText = if (likeCount > 0) "赞过${DisplayFormatter.formatCountWan(likeCount)}" else "赞过"

        // With showActivity the list has five titles and the activity title is second. Without it
        // the list has four.
        return if (showActivity) {
            listOf(photoText, activityText, albumText, collectText, likeText)
        } else {
            listOf(photoText, albumText, collectText, likeText)
        }
    }

    /**
     * Same in-place replacement as loadSavedList, but for the children of the given parent id.
     */
    fun loadPidList(pId: Long, context: BitApplication) {
        mainScope.launch(Dispatchers.IO) {
            val pidList = context.database.administrativeAreaDao()
                .listByPid(pId)
            uiState.update { state ->
                state.pidList.clear()
                state.pidList.addAll(pidList)
                state
            }
        }
    }

    fun loadPhotoBlogs(userId: Long, nextIndex: Long = 0L, successFn: (size: Int) -> Unit = { }) {
        // Computed before setProfileUserId changes the stored id. Calling with userId 7 and
        // nextIndex 40 while profile 5 is loaded still counts as a reset.
        val isReset = nextIndex == 0L || uiState.value.profileUserId != userId
        setProfileUserId(userId)
        mainScope.launch {
            setLoadingMore(true)
            setRefreshing(true)

            // Pages of 20 with nextIndex as the cursor for the given user.
            val payload = UserPhotoBlogListDto(20, nextIndex, userId)
            val url = MediaHttp.host + "/service/user/photoBlogList"
            val wrap = MediaHttp.request(
                { JsonUtils.toJson(it) },
                { JsonUtils.fromJson<List<Blog>>(it) },
                "POST", url, payload, emptyMap(), true
            ).await()
            val data = wrap.value
            if (data is ApiError) {
                setLoadingMore(false)
                setRefreshing(false)
                setLoadStatus(ResultStatus.Fail)
                Logger.error(
                    LogTag.Profile,
                    "has not get my works, ${data.message}"
                )
                return@launch
            }
            @Suppress("UNCHECKED_CAST")
            val blogsResp = data as List<Blog>
            setRefreshing(false)
            uiState.update { state ->
                //Race condition protection: only update if the blogs correspond to the expected profile id
                if (state.profileUserId == userId) {
                    if (isReset) state.photoBlogs.clear()
                    state.photoBlogs.addAll(blogsResp)
                }
                state
            }
            // Unlike the praise history, any non-empty page keeps paging open, even one shorter
            // than 20.
            if (blogsResp.isEmpty()) {
                setLoadStatus(ResultStatus.NoData)
            } else {  //has got the data, then turn on the global loading switch to manual
                setLoadingMore(false)
                setLoadStatus(ResultStatus.Default)
            }
            successFn(blogsResp.size)
        }

    }

    fun setCurrentUserId(userId: Long) {
        uiState.update { state ->
            if (state.currentUserId == userId)
                return@update state
            state.photoBlogs.clear() //force reset when uid is changed
            state.copy(currentUserId = userId, profileUserId = 0L, currentBlog = null)
        }
    }

    /**
     * Switches the profile user; when the id changes, the loaded photo blogs are cleared
     * and the load status and loading-more flag are reset.
     * @param userId The user ID to be loaded
     */
    fun setProfileUserId(userId: Long) {
        uiState.update { state ->
            if (state.profileUserId == userId)
                return@update state
            state.photoBlogs.clear() //force reset and reload when uid is changed
            state.copy(profileUserId = userId, status = ResultStatus.Default, loadingMore = false)
        }
    }

    fun removeBlog(blog: Blog) {
        uiState.update { state ->
            state.blogs.removeIf { it.id == blog.id }
            state
        }
    }

    fun prependBlog(blog: Blog) {
        uiState.update { state ->
            state.blogs.add(0, blog)
            state
        }
    }

    fun setMaxVisibleBlog(blog: Blog?) {
        uiState.update { state ->
            if (state.currentBlog?.key == blog?.key)
                return@update state
            state.copy(currentBlog = blog)
        }
    }

    /**
     * Sets the user info.
     * Only triggers a state update if the user ID has changed to avoid redundant recompositions.
     *
     * @param userInfo The [CommunityDto] representing the user's profile information.
     */
    fun setUserInfo(userInfo: CommunityDto) {
        uiState.update { state ->
            if (state.userInfo.id == userInfo.id)
                return@update state
            state.copy(userInfo = userInfo)
        }
    }

    fun updateUserBase(userBase: UpdateUserInfoDto) {
        uiState.update { state ->
            // Increment version along with the new user base
            state.copy(
                userBase = userBase,
                version = state.version + 1
            )
        }
    }

    fun setPageIndex(pageIndex: Int) {
        // The check is done before update, and the log line reads the value after the change.
        if (uiState.value.pageIndex == pageIndex)
            return
        uiState.update { state ->
            state.copy(pageIndex = pageIndex)
        }
        Logger.debug(LogTag.Profile, "个人页 index：${uiState.value.pageIndex}")
    }

    fun setPageSize(pageSize: Int) {
        uiState.update { state ->
            if (state.pageSize == pageSize)
                return@update state
            state.copy(pageSize = pageSize)
        }
    }

    fun updateUser(newUser: UserDto) {
        uiState.update { state ->
            state.copy(user = newUser.copy(), version = state.version + 1)
        }
    }

    fun setHasMore(hasMore: Boolean) {
        uiState.update { state ->
            state.copy(hasMore = hasMore)
        }
    }


    fun setRefreshing(refreshing: Boolean) {
        uiState.update { state ->
            if (state.refreshing == refreshing)
                return@update state
            state.copy(refreshing = refreshing)
        }
    }

    private fun setLoadingMore(loadingMore: Boolean) {
        uiState.update { state ->
            if (state.loadingMore == loadingMore)
                return@update state
            state.copy(loadingMore = loadingMore)
        }
    }

    private fun setLoadStatus(status: ResultStatus) {
        uiState.update { state ->
            if (state.status == status)
                return@update state
            state.copy(status = status)
        }
    }

    /**
     * Finds the blog with the largest visible height among the visible items of the lazy list
     * and stores it as the current blog.
     */
    fun onVisibleItemsChanged(
        layoutInfo: LazyListLayoutInfo,
        currentList: SnapshotStateList<Blog>
    ) {
        // Builds a pair of blog and visible height in pixels for each visible row whose key is in
        // currentList. Rows without a match are skipped by mapNotNull.
        val visibleRatio: List<Pair<Blog, Int>> =
            layoutInfo.visibleItemsInfo.mapNotNull { itemInfo ->
                val screenHeight = ScreenUtils.getScreenHeight() //todo: -> LocalDensity.current.density
                // For a row cut off at the top, size 800 and offset -300 give 500. For a row
                // starting on screen, a 2000 px screen and offset 1500 also give 500, whatever the
                // row's own size.
                val bottomFromTop = if (itemInfo.offset < 0)
                //half above offset item, then use the row height + offset to get
                    (itemInfo.size + itemInfo.offset).coerceAtLeast(0)
                else {
                    //full below is use screen height - top offset
                    (screenHeight - itemInfo.offset).coerceAtLeast(minimumValue = 0)
                }
                val currentBlog = currentList.find { it.key == itemInfo.key }
                currentBlog?.let {
                    Pair(it, bottomFromTop)
                }
            }
        // maxByOrNull returns the first of equal maxima, so on a tie the row higher in the list
        // wins.
        val maxiumVisibleRatioBlog = visibleRatio.maxByOrNull { it.second }?.first
        //Only re-assign when the id of current blog changes
        if (maxiumVisibleRatioBlog != null && (maxiumVisibleRatioBlog.id != uiState.value.currentBlog?.id)) {
            setMaxVisibleBlog(maxiumVisibleRatioBlog)
            Logger.debug(
                LogTag.Profile,
                "最大可见项为：${uiState.value.currentBlog?.title}"
            )
        } else if (maxiumVisibleRatioBlog == null) {
            setMaxVisibleBlog(null)
        }
    }

    fun reload() {
        onCleared()
    }

    /**
     * Clears the pending flag if it is set.
     */
    fun setProfileUserIdAndClearPending() {
        // Only clears the pending flag. The profile user id is not touched.
        uiState.update { state ->
            if (!state.pending) return@update state
            state.copy(pending = false)
        }
    }

    fun loadRecommend() {
        mainScope.launch {
            // Asks for 20 recommended communities starting at 0.
            val payload = CommunityRecommendDto(0, 20)
            val url = MediaHttp.host + "/service/community/recommend"
            val wrap = MediaHttp.request(
                { JsonUtils.toJson(it) },
                { JsonUtils.fromJson<List<CommunityDto>>(it) },
                "POST", url, payload, emptyMap(), true
            ).await()
            val transResult = wrap.value
            if (transResult is ApiError) {
                // On failure an empty CommunityDto is passed, which setUserInfo ignores if its id
                // equals the stored one.
                setUserInfo(CommunityDto())
                Logger.error(
                    LogTag.Profile,
                    "fetch recommend community failed, ${transResult.message}"
                )
                return@launch
            }
            @Suppress("UNCHECKED_CAST")
            val communities = transResult as List<CommunityDto>
            // Picks one recommendation at random, and an empty list falls back to a new empty
            // CommunityDto.
            val randomOne: CommunityDto = communities.randomOrNull() ?: CommunityDto()
            setUserInfo(randomOne)
        }

    }

}
