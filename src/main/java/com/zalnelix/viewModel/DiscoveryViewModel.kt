/*
 * Holds the discovery screen's state in one StateFlow and changes it from outside callers and from
 * network results. loadBlogs fetches recommended blogs over HTTP in a coroutine and appends them
 * to feedBlogs, and the simple setters copy single fields into a new state. Blog objects are
 * mutable and the lists inside the state are changed in place. toggleLike, toggleFollow,
 * increaseBlogCount and setBlogOffset edit a Blog first and then call syncBlog, which writes it
 * back into the blogs list. Every list change also raises page, so the flow sees a new value.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import app.json.adapters.RecommendSearchDecoder
import app.json.adapters.RecommendSearchDtoEncoder
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.utils.JsonUtils
import app.dto.resp.Blog
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.request.RecommendSearchDto
import state.DiscoveryState
import state.Menu

class DiscoveryViewModel : ViewModel() {


    /**********************************   discoveryState  begin*/
    private val _discoveryState = MutableStateFlow(DiscoveryState())
    val discoveryState: StateFlow<DiscoveryState> = _discoveryState.asStateFlow()
    /**
     * Exposes the same backing flow as discoveryState, so holders of it can write the state
     * directly without going through the setters below.
     */
    val mutableDiscoveryState: MutableStateFlow<DiscoveryState>
        get() = _discoveryState
    /**********************************   discoveryState  end */

    /**********************************   loadBlogs  begin*/
    fun loadBlogs(isRefresh: Boolean = true, pageSize: Int = 20, onSuccess: (List<Blog>) -> Unit) {
        // Runs on the shared main scope rather than this ViewModel's viewModelScope. onSuccess and
        // the state update happen only when the call succeeds.
        MainScopeHolder.mainScope.launch {
            // The request body depends only on pageSize; neither isRefresh nor the current page
            // changes what is asked for.
            val req = RecommendSearchDto(pageSize, listOf(0))
            // Sends a POST to the recommendSearch path on MediaHttp.host, encoding req and
            // decoding the reply with the JSON adapters; await below suspends until the deferred
            // result arrives.
            val res = MediaHttp.asyncRequestB(
                RecommendSearchDtoEncoder(JsonUtils),
                RecommendSearchDecoder(JsonUtils),
                "POST",
                "${MediaHttp.host}/service/search/recommendSearch",
                req,
                emptyMap(),
                true
            )
            // unwrap yields either an ApiError or the payload. On error the failure is only
            // logged, and neither onSuccess nor the state is touched.
            val rst = ApiResult.unwrap(res.await().value)
            if (rst is ApiError) {
                Logger.debug(
                    LogTag.Discovery,
                    "SearchReq recommendSearch error code:${rst.code},msg:${rst.message} "
                )
                return@launch
            }
            val blogList = rst as List<Blog>
            // onSuccess receives the list before slots are assigned and before the state changes.
            onSuccess(blogList)
            _discoveryState.update {
                // On refresh the old feed is cleared in place; otherwise the new items go after
                // the existing ones.
                if (isRefresh) it.feedBlogs.clear()

                // nextInt's upper bound is exclusive, so each blog gets slot 1 or 2.
                blogList.forEach { blog -> blog.slot = Random.nextInt(1, 3) }
                it.feedBlogs.addAll(blogList)
                // The list was mutated in place, so raising page makes the new state differ from
                // the old one, and StateFlow, which skips equal values, emits it.
                it.copy(page = it.page + 1)
            }
        }
    }

    /**********************************   loadBlogs  end */

    fun resetDiscoveryState() {
        // Only isLoading is reset; the lists and every other field keep their values.
        _discoveryState.update { it.copy(isLoading = false) }
    }

    fun setBlogOffset(blogId: Long, offset: Int) {
        // Looks up by id in blogs, not in feedBlogs; an unknown id does nothing.
        val blog = _discoveryState.value.blogs.find { it.id == blogId } ?: return
        blog.apply { this.offset = offset }
        syncBlog(blog)

    }

    fun setMenu(menu: Menu) {
        _discoveryState.update { it.copy(menu = menu) }
    }

    fun setRefreshing(isRefreshing: Boolean) {
        _discoveryState.update { it.copy(isRefreshing = isRefreshing) }
    }

    fun setSelectedBlog(blog: Blog) {
        _discoveryState.update { it.copy(selectedBlog = blog) }
    }


    fun setFirstIndex(firstIndex: Int, firstOffset: Int) {
        _discoveryState.update {
            it.copy(firstIndex = firstIndex, firstOffset = firstOffset)
        }
        Logger.info(
            LogTag.Discovery,
            "设置成功 first Index:${_discoveryState.value.firstIndex},first offset:${_discoveryState.value.firstOffset}"
        )
        Logger.info(
            LogTag.Discovery,
            "设置成功111 first Index:${discoveryState.value.firstIndex},first offset:${discoveryState.value.firstOffset}"
        )

    }

    fun increaseBlogCount(blog: Blog) {
        blog.apply {
            readCount += 1
        }
        // syncBlog writes the change into blogs asynchronously; feedBlogs is updated only through
        // syncBlogInFeed.
        syncBlog(blog)

    }

    fun removeBlog(blog: Blog) {
        _discoveryState.update {
            // remove matches by equals, and page is raised even when nothing was removed, so
            // observers still get a new state.
            it.blogs.remove(blog)
            it.copy(page = it.page + 1)
        }

    }

    fun toggleFollow(blog: Blog) {
        blog.apply {
            isFollowed = !isFollowed
            // The count follows the new flag, so 10 followers become 11 on follow and drop back to
            // 10 on unfollow.
            followerCount += if (isFollowed) 1 else -1
        }
        syncBlog(blog)

    }

    /**
     * Copies currentBlog's fields into the matching entry of blogs and publishes a new state. It
     * matches first by equals and then by id.
     */
    fun syncBlog(currentBlog: Blog) {
        MainScopeHolder.mainScope.launch {
            var curIndex = _discoveryState.value.blogs.indexOf(currentBlog)

            // Fall back to matching by id when the instance itself is not in the list
            val (index, blog) = if (curIndex < 0) {

                // If no id matches, a fresh Blog() is used, and the check below then ends the
                // update.
                val n = _discoveryState.value.blogs.find { it.id == currentBlog.id } ?: Blog()
                curIndex = _discoveryState.value.blogs.indexOf(n)
                curIndex to n

            } else curIndex to currentBlog

            // Stops when no entry was found or the matched entry's id is not positive.
            if (index < 0 || blog.id <= 0) return@launch

            // When the match was by id, the list entry is a different object, so these twelve
            // fields are copied from currentBlog and its other fields keep their old values.
            blog.apply {
                this.isFollowed = currentBlog.isFollowed
                this.followerCount = currentBlog.followerCount
                this.title = currentBlog.title
                this.content = currentBlog.content
                this.createTime = currentBlog.createTime
                this.updateTime = currentBlog.updateTime
                this.readCount = currentBlog.readCount
                this.offset = currentBlog.offset
                this.cover = currentBlog.cover
                this.likeCount = currentBlog.likeCount
                this.isLiked = currentBlog.isLiked
                this.isTop = currentBlog.isTop
            }
            _discoveryState.update {
                it.blogs[index] = blog
                it.copy(page = _discoveryState.value.page + 1)
            }

            Logger.debug(
                LogTag.Discovery,
                "更新成功：${_discoveryState.value.blogs[index].isFollowed}"
            )
        }
    }

    /**
     * Follows the same matching, copying and page raise as syncBlog, but against feedBlogs.
     */
    fun syncBlogInFeed(currentBlog: Blog) {
        MainScopeHolder.mainScope.launch {
            var curIndex = _discoveryState.value.feedBlogs.indexOf(currentBlog)

            // Fall back to matching by id when the instance itself is not in the list
            val (index, blog) = if (curIndex < 0) {

                val n = _discoveryState.value.feedBlogs.find { it.id == currentBlog.id } ?: Blog()
                curIndex = _discoveryState.value.feedBlogs.indexOf(n)
                curIndex to n

            } else curIndex to currentBlog

            if (index < 0 || blog.id <= 0) return@launch

            blog.apply {
                this.isFollowed = currentBlog.isFollowed
                this.followerCount = currentBlog.followerCount
                this.title = currentBlog.title
                this.content = currentBlog.content
                this.createTime = currentBlog.createTime
                this.updateTime = currentBlog.updateTime
                this.readCount = currentBlog.readCount
                this.offset = currentBlog.offset
                this.cover = currentBlog.cover
                this.likeCount = currentBlog.likeCount
                this.isLiked = currentBlog.isLiked
                this.isTop = currentBlog.isTop
            }
            _discoveryState.update {
                it.feedBlogs[index] = blog
                it.copy(page = _discoveryState.value.page + 1)
            }

            Logger.debug(
                LogTag.Discovery,
                "更新成功：${_discoveryState.value.feedBlogs[index].isFollowed}"
            )
        }
    }

    fun toggleLike(blog: Blog) {
        blog.apply {
            isLiked = !isLiked
            // The like counter follows the new flag, so 5 likes become 6 on like and 5 again on
            // unlike.
            likeCount += if (isLiked) 1 else -1
        }
        syncBlog(blog)
    }


    private val playerConfig = PlayerConfig()

}
