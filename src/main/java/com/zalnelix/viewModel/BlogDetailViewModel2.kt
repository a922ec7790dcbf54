/*
 * Holds the state of a paged blog detail reel in a MutableStateFlow and changes it through small
 * setters and list helpers. loadBlogs fills the blogs list according to reelType. Blog and
 * discovery reels start from firstBlog and fetch recommendations page by page over HTTP, while the
 * other reel types take their list from the caller. Like, praise and comment changes are made on
 * the Blog object first, then written back into the list on MainScopeHolder.mainScope, with page
 * bumped so the flow holds a changed value. preserveRoute and consumePreserveFlag keep a route
 * across disposal.
 */
package com.zalnelix.viewModel

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.RecommendSearchDetailDecoder
import app.json.adapters.RecommendSearchDetailDtoEncoder
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.throwIfError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog
import app.dto.resp.TagUtils
import app.dto.request.RecommendSearchDetailDto
import app.message.ResultStatus
import viewstate.BlogDetailState

class BlogDetailViewModel2 : ViewModel() {
    val state = MutableStateFlow(BlogDetailState())
    /**
     * Returns the state to its defaults for a fresh reel, with loading starting true and reelType
     * back to BLOG. The second update then empties the blogs and friends lists of the resulting
     * state in place instead of replacing them.
     */
    fun reset() {
        state.update {
            it.copy(
                index = 0,
                pageSize = 0,
                firstBlog = null,
                loading = true,
                httpState = ResultStatus.Default,
                keyword = "",
                reelType = ReelType.BLOG,
                selectedUser = null,
                isRefreshing = false,
                loadingMore = false,
                enabled = false,
                offset = 0,
                isFirstLoad = false
            )
        }
        state.update {
            it.blogs.clear()
            it.friends.clear()
            it
        }
    }

    fun setFirstBlog(blog: Blog) {
        state.update { it.copy(firstBlog = blog) }
    }

    fun setHttpState(httpState: ResultStatus) {
        state.update { it.copy(httpState = httpState) }
    }

    fun setLoading(loading: Boolean) {
        state.update { it.copy(loading = loading) }
    }

    fun setEnabled(enabled: Boolean) {
        state.update { it.copy(enabled = enabled) }
    }

    fun setIndex(index: Int) {
        state.update { it.copy(index = index) }
    }

    fun setLoadingMore(loadingMore: Boolean) {
        state.update { it.copy(loadingMore = loadingMore) }
    }

    fun setReelType(type: ReelType) {
        // The state is logged before the change, so the log shows the previous reelType.
        Logger.log(
            LogTag.Blog,
            "当前state-vm:${state.value}"
        )
        state.update { it.copy(reelType = type) }
    }

    /**
     * Set by preserveRoute and cleared by consumePreserveFlag or clearPreserved.
     */
    private var preserveOnDispose: Boolean = false
    var preservedRouteParam: ReelRouterParma? = null
        private set

    /**
     * Sets the flag even for a null route. A given route is stored as a copy whose index is the
     * current reel index, so it carries the position reached rather than the one it was opened
     * with.
     */
    fun preserveRoute(routeParam: ReelRouterParma?) {
        preserveOnDispose = true
        if (routeParam != null) {
            preservedRouteParam = routeParam.copy(index = state.value.index)
        }
    }

    /**
     * Read-and-reset: after one preserveRoute, the first call returns true and later calls return
     * false until preserveRoute runs again.
     */
    fun consumePreserveFlag(): Boolean {
        val value = preserveOnDispose
        preserveOnDispose = false
        return value
    }

    fun clearPreserved() {
        preserveOnDispose = false
        preservedRouteParam = null
    }

    /**
     * Flips isBlogHasCollect and moves likeCount with it, so an uncollected blog with 5 becomes
     * collected with 6. The same instance is then written back to the list.
     */
    fun toggleLike(blog: Blog) {
        blog.isBlogHasCollect = !blog.isBlogHasCollect
        blog.likeCount =
            if (blog.isBlogHasCollect) blog.likeCount + 1 else blog.likeCount - 1
        updateBlogInList(blog)
    }

    /**
     * Builds a Blog from the flat route fields and makes it firstBlog. commentCount is filled from
     * blogComments too, and openComment and blogKind are narrowed to Byte.
     */
    fun setFromRouteParam(param: ReelRouterParma) {
        val blog = Blog()
        blog.blogComments = param.blogComments
        blog.commentCount = param.blogComments
        blog.cover = param.cover
        blog.openComment = param.openComment.toByte()
        blog.blogKind = param.blogKind.toByte()
        blog.isBlogHasPraise = param.blogHasPraise
        blog.blogAgrees = param.blogAgrees

        blog.blogContent = param.blogContent
        blog.blogId = param.blogId
        blog.blogRel = param.blogRel
        blog.blogNickname = param.blogNickname
        blog.blogUserId = param.blogUserId
        blog.isBlogHasCollect = param.blogHasCollect
        blog.blogProfile = param.blogProfile
        blog.resource.images = param.blogImages
        blog.resource.video = param.blogVideo
        setFirstBlog(blog)
    }

    fun increaseBlogCounter(blog: Blog) {
        blog.commentCount = blog.commentCount + 1
        updateBlogInList(blog)
    }

    fun selectBlog(param:Blog){
        setFirstBlog(param)
    }

    /**
     * Copies the praise, like, collect and comment fields onto the list entry with the same blogId
     * and keeps that entry's identity and other fields. Without a match the list is left
     * unchanged. The work is launched on MainScopeHolder.mainScope rather than run in the caller.
     */
    fun syncBlogState(currentBlog: Blog) {
        MainScopeHolder.mainScope.launch {
            if (state.value.blogs.isNotEmpty()) {
                val index = state.value.blogs.indexOfFirst {
                    it.blogId == currentBlog.blogId
                }
                if (index >= 0) {
                    state.update {
                        it.blogs[index].blogAgrees = currentBlog.blogAgrees
                        it.blogs[index].isBlogHasPraise = currentBlog.isBlogHasPraise
                        it.blogs[index].likeCount = currentBlog.likeCount
                        it.blogs[index].isBlogHasCollect = currentBlog.isBlogHasCollect
                        it.blogs[index].blogComments = currentBlog.blogComments
                        it
                    }
                }
            }
            // page rises even when nothing matched. The update above returned the same instance,
            // and this copy gives collectors a changed value.
            state.update { it.copy(page = state.value.page + 1) }
        }
    }

    fun updateBlogInList(currentBlog: Blog) {
        MainScopeHolder.mainScope.launch {
            if (state.value.blogs.isNotEmpty()) {
                // indexOf matches by equals, unlike syncBlogState, which matches by blogId. A blog
                // that equals no entry is not written.
                val index = state.value.blogs.indexOf(currentBlog)
                if (index >= 0) {
                    state.update {
                        it.blogs[index] = currentBlog
                        it
                    }
                }
            }

            state.update { it.copy(page = state.value.page + 1) }
        }
    }

    fun setBlogList(list: List<Blog>) {
        state.update {
            // The existing list object is refilled rather than replaced, so anything holding it
            // sees the new contents.
            it.blogs.clear()
            it.blogs.addAll(list)  // 替换整个列表
            it
        }
    }

    // Blogs without a positive id are always appended; others only if their id is not present yet.
    fun appendUniqueBlogs(
        blogs: SnapshotStateList<Blog>,
        newBlogs: List<Blog>
    ) {
        val existingIds = blogs.mapTo(LinkedHashSet()) { it.blogId }

        blogs.addAll(
            newBlogs.filter { incoming ->
                val id = incoming.blogId
                // add returns false for an id already present, which also drops repeats inside
                // newBlogs: with existing ids {1, 2}, incoming ids [2, 3, 3, 0] append 3, then 0.
                id <= 0 || existingIds.add(id)
            }
        )
    }



    /**
     * Blogs with status 2 or 3 are dropped before onComplete sees them or the list takes them.
     * With isInit the list starts over.
     */
    fun loadBlogs(isInit: Boolean, list: List<Blog> = emptyList(), onComplete: (List<Blog>) -> Unit) {
        MainScopeHolder.mainScope.launch {
            val filterBlogs = list.filter {
                it.status != 3 && it.status != 2
            }
            val screenWidth = ScreenUtils.refreshScreenWidthPx()
            // BLOG and DISCOVERY ignore list and fetch from the server, while every other reel
            // type uses list.
            when (state.value.reelType) {
                ReelType.BLOG, ReelType.DISCOVERY -> {
                    val firstBlog = state.value.firstBlog
                    // Without firstBlog there is no id to ask recommendations for, so the load
                    // stops after logging and onComplete is not called.
                    if (firstBlog == null) {
                        Logger.log(
                            LogTag.Blog,
                            "recommendSearchDetail failed ，state.value.firstBlog 为null ${state.value.firstBlog}"
                        )
                        return@launch
                    }
                    // On the first load the list restarts with firstBlog alone, tagged for the
                    // current screen width like each fetched blog.
                    if (isInit) {
                        TagUtils.writeAllOrZero(firstBlog, screenWidth)
                        state.update {
                            it.blogs.clear()
                            it.blogs.add(firstBlog)
                            it
                        }
                    }

                    // Asks for 20 items related to firstBlog at the stored offset.
                    val body = RecommendSearchDetailDto(firstBlog.blogId, state.value.offset, 20)
                    val url = MediaHttp.baseUrl + "/service/search/recommendSearchDetail"
                    val result = MediaHttp.request(
                        RecommendSearchDetailDtoEncoder(JsonUtils),
                        RecommendSearchDetailDecoder(JsonUtils),
                        "POST",
                        url,
                        body,
                        emptyMap(),
                        true
                    ).await()
                    val blog = ApiResult.unwrap(result.data)
                    if (blog !is ApiError) {
                        @Suppress("UNCHECKED_CAST")
                        val blogsData = (blog as List<Blog>).filter {
                            it.status != 3 && it.status != 2
                        }
                        // onComplete gets the filtered page before tagging and appending, even
                        // when that page is empty.
                        onComplete(blogsData)
                        for (item in blogsData) TagUtils.writeAllOrZero(item, screenWidth)
                        if (blogsData.isNotEmpty()) state.update {
                            appendUniqueBlogs(it.blogs, blogsData)
                            // offset advances by one per non-empty page, so it goes from 0 to 1
                            // after the first fetched page.
                            it.copy(offset = it.offset + 1)
                        }
                        // A page counts as full only with 20 blogs after filtering. A page of 20
                        // with one status-3 blog leaves 19 and sets NoData.
                        if (blogsData.isNotEmpty() && blogsData.size >= 20) {
                            setLoadingMore(false)
                        } else {
                            setHttpState(ResultStatus.NoData)
                        }
                    }
                    // Errors are logged with their code and message, then passed to throwIfError.
                    if (blog is ApiError) {
                        Logger.log(
                            LogTag.Blog,
                            "recommendSearchDetail failed ，code：${blog.code}  msg:${blog.msg}"
                        )
                    }
                    blog.throwIfError()
                }

                ReelType.COLLECT_WORKS ,
                ReelType.CUSTOM_COLLECT,
                ReelType.PHOTO,
                ReelType.HISTORY,
                ReelType.TIMELINE,
                ReelType.VIDEO_SEARCH,
                ReelType.BLOG_SEARCH,
                ReelType.COMMUNITY -> {
                    // onComplete runs with the filtered list before the state list changes.
                    onComplete(filterBlogs)
                    state.update {
                        if (isInit) it.blogs.clear()
                        appendUniqueBlogs(it.blogs, filterBlogs)
                        it
                    }
                }

                ReelType.LIKE -> {
                    onComplete(filterBlogs)
                    state.update {
                        if (isInit) it.blogs.clear()
                        // Every blog loaded for the LIKE reel is marked praised before it enters
                        // the list.
                        filterBlogs.forEach { item -> item.isBlogHasPraise = true }
                        appendUniqueBlogs(it.blogs, filterBlogs)
                        it
                    }
                }
            }

        }
    }


    init {
        // For the ViewModel's lifetime, blog updates shared through ShareStore go to
        // CurrentBlogCollector, which may replace firstBlog.
        viewModelScope.launch {
            ShareStore.shareUpdateFlow.collect(CurrentBlogCollector(this@BlogDetailViewModel2))
        }
    }

    fun setPageSize(size: Int) {
        state.update { it.copy(pageSize = size) }
    }

    fun nextPage() {
        state.update { it.copy(page = state.value.page + 1) }
    }

    fun toggleFollow(isFollow: Boolean, blog: Blog): Blog {
        // Flips isBlogHasPraise and moves blogAgrees by one in the same direction, then writes the
        // blog back and returns the same instance.
        blog.isBlogHasPraise = !blog.isBlogHasPraise
        blog.blogAgrees =
            if (blog.isBlogHasPraise) blog.blogAgrees + 1 else blog.blogAgrees - 1
        updateBlogInList(blog)
        return blog
    }

    fun incrementCounter(blog: Blog) {
        // ats rises by one on the blog itself before it is synced into the list.
        blog.ats = blog.ats + 1
        updateBlogInList(blog)
    }

    fun removeBlog(blog: Blog) {
        // Removes by equals and bumps page, but on an empty list nothing changes, page included.
        if (state.value.blogs.isNotEmpty()) {
            state.update {
                it.blogs.remove(blog)
                it.copy(page = it.page + 1)
            }
        }
    }

}
