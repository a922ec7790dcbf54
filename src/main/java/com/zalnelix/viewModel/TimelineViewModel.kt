/*
 * Holds a blog timeline as a single StateFlow. loadTimeline fills it from the server. The like,
 * collect, comment and flag methods change a blog and then call syncBlog. BlogCollector feeds in
 * ShareStore updates. The blogs list inside the state is edited in place, so methods that edit it
 * follow up with a copy that bumps page, which gives collectors a new value that is not equal to
 * the old one.
 */
package com.zalnelix.viewModel

import android.net.Uri
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import app.dto.request.TimeLineDto
import app.dto.resp.Blog
import app.dto.resp.TagUtils
import app.json.adapters.TimeLineDtoEncoder
import app.json.adapters.TimeLineDecoder
import logging.LogTag
import logging.Logger
import app.message.ResultStatus
import app.state.TimeLineState
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.utils.ImageParams
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Description: 跟踪记录
 */
class TimelineViewModel : ViewModel() {
    private val _state = MutableStateFlow(TimeLineState())

    private var playIndex: MutableStateFlow<Int> = MutableStateFlow<Int>(-1)

    /**
     * Screen width in pixels, read once when the view model is created; getWidth returns this
     * cached value and loadTimeline passes it to TagUtils.
     */
    private val width = ScreenUtils.refreshScreenWidthPx()

    // 公开只读的StateFlow属性
    val state: StateFlow<TimeLineState> = _state.asStateFlow()

    /**
     * Collects shared blog updates for as long as viewModelScope lives, so each updated Blog is
     * merged into the list by syncBlog.
     */
    init {
        viewModelScope.launch {
            ShareStore.shareUpdateFlow
                .collect(BlogCollector(this@TimelineViewModel))
        }
    }

    fun refreshAtCount(blog: Blog) {
        // The log shows the count from before the increment below.
        Logger.d(LogTag.Profile, "at完成111，刷新at数：${blog.atCount}")
        blog.atCount = blog.atCount + 1
        syncBlog(blog)
    }

    /**
     * Empties the list in place, because copy keeps the same list instance; loadState goes back to
     * Default.
     */
    fun clearBlogs() {
        _state.update { current ->
            current.blogs.clear()
            current.copy(loadState = ResultStatus.Default)
        }
    }

    /**
     * Flips liked on the passed instance and moves likeCount one step the same way, e.g. false
     * with 5 likes becomes true with 6.
     */
    fun toggleLike(blog: Blog) {
        blog.liked = !blog.liked
        blog.likeCount = if (blog.liked) blog.likeCount + 1 else blog.likeCount - 1
        syncBlog(blog)
    }

    /**
     * Matches by id in the current list; with no match nothing changes and successFn is not
     * called. The flag is written onto the list entry itself, so successFn sees it whenever
     * syncBlog's launched update runs.
     */
    fun updateBlogFlag(blogId: Long, flag: Int, successFn: (Blog) -> Unit) {
        val b = _state.value.blogs.find { it.id == blogId }
        if (b != null) {
            b.status = flag
            syncBlog(b)
            successFn(b)
        }
    }

    fun clearLoading() {
        _state.update { current ->
            current.copy(loading = false)
        }
    }

    fun showLoading() {
        _state.update { current ->
            current.copy(loading = true)
        }
    }

    /**
     * Only records the value in state; loadTimeline takes lastTime from its own parameter.
     */
    fun setLastTime(sortWeight: Long) {
        _state.update { current ->
            current.copy(lastTime = sortWeight)
        }
    }

    fun toggleCollect(blog: Blog) {
        blog.collected = !blog.collected
        blog.collectCount = if (blog.collected) blog.collectCount + 1 else blog.collectCount - 1
        syncBlog(blog)
    }

    fun setLoadState(loadState: ResultStatus) {
        _state.update { current ->
            current.copy(loadState = loadState)
        }
    }

    /**
     * Runs on MainScopeHolder's main scope. The entry is found first by indexOf, then by id, so a
     * different instance of the same blog updates the matching entry; if idx stays negative,
     * nothing changes.
     */
    fun syncBlog(currentBlog: Blog) {
        MainScopeHolder.getMainScope().launch {
            var b = currentBlog

            //标识按 Id 找
            var idx = state.value.blogs.indexOf(b)
            if (idx < 0) {
                b = state.value.blogs.find({ it.id == currentBlog.id }) ?: Blog()
                idx = state.value.blogs.indexOf(b)
            }

            // Only these fields are copied, so fields set in loadTimeline, such as imageSize and
            // mediaItem, are kept on the entry.
            if (idx >= 0) {
                b.collected = currentBlog.collected
                b.collectCount = currentBlog.collectCount
                b.title = currentBlog.title
                b.content = currentBlog.content

                b.shareCount = currentBlog.shareCount
                b.viewCount = currentBlog.viewCount
                b.atCount = currentBlog.atCount
                b.status = currentBlog.status
                b.createTime = currentBlog.createTime

                b.likeCount = currentBlog.likeCount
                b.liked = currentBlog.liked
                b.sortWeight = currentBlog.sortWeight
                b.commentCount = currentBlog.commentCount

                // Replacing an element in place returns the same state object, which StateFlow
                // does not emit again, so the next update bumps page to produce a new value.
                _state.update { current ->
                    current.blogs[idx] = b
                    current
                }

                _state.update { c ->
                    c.copy(page = state.value.page + 1)
                }
            }
        }
    }

    /**
     * Removes by equality from the in-place list, then bumps page so collectors receive a new
     * state.
     */
    fun removeBlog(blog: Blog) {
        _state.update { current ->
            current.blogs.remove(blog)
            current
        }
        _state.update { c ->
            c.copy(page = c.page + 1)
        }
    }

    /**
     * Resets the flags and page and drops currentBlog; the copy keeps the existing blogs list.
     */
    fun resetTimeline() {
        _state.update { current ->
            current.copy(
                loading = true,
                hasMore = false,
                loadState = ResultStatus.Default,
                page = 0,
                currentBlog = null,
                updating = false
            )
        }
        _state.update { c ->
            c.blogs.addAll(listOf())
            c
        }
    }

    fun setCurrentBlog(currentBlog: Blog) {
        _state.update { current ->
            current.copy(currentBlog = currentBlog)
        }
    }

    fun incrementComments(blog: Blog) {
        blog.commentCount += 1
        syncBlog(blog)
    }

    fun getWidth(): Int {
        return width
    }

    // 加载更多（分页）
    fun loadTimeline(
        userId: Long,
        lastTime: Long = 0L,
        successFn: (List<Blog>) -> Unit = {}
    ) {
        // While updating is set, the call is skipped; the flag is set inside the launched
        // coroutine and cleared on both the fail and the success paths.
        if (state.value.updating) {
            Logger.i(LogTag.Profile, "timeLineInit is updating-userId:$userId")
            Logger.i(LogTag.Profile, "timeLineInit is updating-lastTime:$lastTime")
            Logger.i(LogTag.Profile, "timeLineInit is updating")
            return
        }

        viewModelScope.launch {
            // lastTime 0 marks a first page and resets loadState to Default; a later page keeps
            // the current loadState.
            _state.update { current ->
                val loadState = if (lastTime == 0L) {
                    ResultStatus.Default
                } else {
                    current.loadState
                }
                current.copy(loadState = loadState, updating = true)
            }

            Logger.i(LogTag.Profile, "timeLineInit userId:$userId")

            // Posts 20, userId and lastTime to the timeLine endpoint and awaits the decoded
            // result, which unwrap turns into either an ApiError or the blog list.
            val dto = TimeLineDto(20, userId, lastTime)
            val url = MediaHttp.baseUrl + "/service/blog/timeLine"
            val result = MediaHttp.request(
                TimeLineDtoEncoder(),
                TimeLineDecoder(),
                "POST",
                url,
                dto,
                emptyMap(),
                true
            ).await()
            val payload = result.unwrap()
            when (payload) {
                is ApiError -> {
                    // On error, updating is cleared and loadState becomes Fail, and the list stays
                    // as it was.
                    _state.update { current ->
                        current.copy(updating = false)
                    }
                    setLoadState(ResultStatus.Fail)
                    Logger.d(LogTag.Profile, "timeLine fail code:${payload.code},msg:${payload.message}")
                    return@launch
                }

                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val blogs = payload as List<Blog>
                    // Types 2, 3, 4, 5, 10 and 11 get imageSize parsed from imageUrl and
                    // TagUtils.writeAllOrZero with the screen width. Other types get
                    // ImageParams(0, 0). Types 4 and 5 also get a MediaItem built from cover.
                    for (blog in blogs) {
                        val blogType = blog.blogType
                        val imageSize = when (blogType.toInt()) {
                            2, 3, 4, 5, 10, 11 -> {
                                val imgSize = ImageUploadUtils.parseSizeFromUrl(blog.imageUrl)
                                TagUtils.writeAllOrZero(blog, getWidth())
                                imgSize
                            }

                            else -> ImageParams(0, 0)
                        }

                        blog.imageSize = imageSize
                        blog.mediaItem = when (blog.blogType.toInt()) {
                            4, 5 -> MediaItem.fromUri(Uri.parse(blog.cover))
                            else -> null
                        }
                    }

                    // A first page replaces the list and later pages append to it, e.g. 20 loaded
                    // blogs plus a page of 5 gives 25. An empty page sets NoData, otherwise
                    // Success, and hasMore is always false here.
                    _state.update { current ->
                        current.copy(
                            blogs = (if (lastTime == 0L) blogs else (current.blogs + blogs)).toMutableStateList(),
                            hasMore = false,
                            loadState = if (blogs.isEmpty()) ResultStatus.NoData else ResultStatus.Success,
                            updating = false
                        )
                    }
                    Logger.i(LogTag.Profile, "timeLine data:${blogs}")
                    successFn(blogs)
                }
            }
        }
    }
}
