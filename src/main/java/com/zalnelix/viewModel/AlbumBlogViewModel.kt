/*
 * Holds the list state for the posts of one album and drives media playback for whichever post is
 * most visible. Posts come from AlbumQueryApi in pages of 20, keyed by the cursor of the last
 * loaded post. Each page replaces or extends the mutable followList inside the shared state flow,
 * and httpState tells the UI whether more pages may exist. loadOtherBlogs fills the album's count
 * and open values from a separate POST. Because followList is changed in place, edits to single
 * posts are published by incrementing flag, while handleVisibleMediaItem picks a video or audio
 * URL by post type and tells VideoManager to play or pause.
 */
package com.zalnelix.viewModel

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import app.dto.request.AlbumQueryDto
import app.dto.request.BlogOtherDto
import app.dto.resp.Blog
import app.dto.resp.BlogAlbumDto
import app.dto.resp.TagUtils
import app.json.adapters.AlbumQueryApi
import app.json.adapters.BlogAlbumDecoder
import app.json.adapters.BlogOtherDtoEncoder
import app.message.ResultStatus
import app.state.FollowBlogState
import logging.LogTag
import logging.Logger
import com.zalnelix.mainScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AlbumBlogViewModel: ViewModel()  {


    /**
     * Single source of UI state; updates either copy it with a changed field or mutate followList
     * inside it.
     */
    val state= MutableStateFlow(FollowBlogState())

    private var mediaItem: MediaItem = MediaItem.fromUri("")
    var mostVisibleMediaItem by mutableStateOf<Blog?>(null) //判断那个item当前在可视范围内
    private var tempMostVisibleMediaItem by mutableStateOf<Blog?>(null)
    private var playIndex = MutableStateFlow<Int>(-1)

    /**
     * Writes httpState; loadAlbumBlogs sets it to Fail, Default or NoData.
     */
    private  fun updatePlayStatus(status: ResultStatus) {
        state.update { state ->

            state.copy(httpState = status)
        }
    }
    /**
     * isReq is true only while the album query is being awaited.
     */
    private  fun  updateLoadingFlag(flag:Boolean){
        state.update{state->state.copy(isReq = flag)}
    }


    /**
     * The count is changed on the passed object itself, so refreshBlogInList then stores it back
     * and bumps flag to notify observers.
     */
    fun markBlogViewed(blog: Blog) {

        blog.viewCount=blog.viewCount+1

        refreshBlogInList(blog)


    }

    /**
     * 清空博客列表
     */
    fun clearBlogList() {

        // The list is emptied in place, and copy yields a new state value so the flow emits.
        state.update { cur->
            cur.followList.clear()
            cur.copy(count = 0)
        }
    }

    /**
     * Computed once when the view model is created: on a 1080 px wide screen, 1080 * 0.88 = 950.4,
     * truncated to 950.
     */
    val width = (ScreenUtils.refreshScreenWidthPx() * 0.88).toInt()
    fun loadAlbumBlogs(albumId: Long ,isLoadMore:Boolean=false, onSuccess: (List<Blog>) -> Unit) {
        mainScope.launch {
            updateLoadingFlag(true)
            var blogId = 0L
            // A load-more request sends the last post's cursor and a first load sends 0; the list
            // must be non-empty here, since last() throws on an empty list.
            if (isLoadMore) {
                // 追加时：从当前列表最后一个ID开始
                blogId = state.value.followList.last().cursor
            }
            // Requests up to 20 posts of the album after the cursor and suspends until the reply
            // arrives.
            val result = AlbumQueryApi.queryAlbums(AlbumQueryDto(albumId, blogId, 20)).await()
            updateLoadingFlag(false)

            // unwrap yields either an ApiError or the decoded payload, which the else branch
            // treats as the post list.
            when (val data = ApiResult.unwrap(result.value)) {
                is ApiError -> {
                    updatePlayStatus(ResultStatus.Fail)
                    Logger.log(tag = LogTag.Blog, msg = "AlbumReq query error code:${data.code},msg:${data.message}")


                }

                else -> {
                    val followList = data as List<Blog>

                    // The caller gets the new page before the width tags are written and before
                    // the page is merged into state.
                    onSuccess(followList)


                    for (blog in followList)
                        TagUtils.writeAllOrZero(blog, width)



                    // A first load replaces the list and a load-more appends to it; the same state
                    // object is returned, so the list content changes without a new state value.
                    state.update { cur ->
                        if (!isLoadMore) cur.followList.clear()
                        cur.followList.addAll(followList)
                        cur
                    }


                    // Only a full page of 20 suggests more may follow; a shorter page, including
                    // an empty one, sets NoData. loadingFlag is cleared once the request returns.
                    if (followList.isNotEmpty() && followList.size>=20) {

                        updatePlayStatus(ResultStatus.Default)

                    }
                    else   updatePlayStatus(ResultStatus.NoData   )
                }


            }


        }
    }

    /**
     * Fetches the album's count and open values for a post with an authenticated POST to
     * blogOther; on an ApiError the state is left unchanged.
     */
    fun loadOtherBlogs(blogId:Long,albumId: Long) {
        mainScope.launch {
            val response = MediaHttp.requestJson(
                encoder = BlogOtherDtoEncoder(JsonUtils),
                decoder = BlogAlbumDecoder(JsonUtils),
                method = "POST",
                url = "${MediaHttp.host}/service/blog/blogOther",
                body = BlogOtherDto(blogId,albumId),
                headers = emptyMap(),
                needAuth = true
            ).await()

            when (val data = ApiResult.unwrap(response.value)) {
                is ApiError -> {

                }

                else -> {

                    val temp = data as BlogAlbumDto
                    state.update { cur -> cur.copy(count = temp.count, open = temp.open) }

                }


            }


        }
    }

    /**
     * Called when the most visible post changes; only posts with a playable URL start playback,
     * and every other case pauses under a tag built from currentPage and a suffix, such as "feed"
     * + "inOther" giving "feedinOther".
     */
    fun handleVisibleMediaItem(
        mostVisibleItem: Blog?,
        videoManager: VideoManager,
        currentPage: String
    ) {

        Logger.log(
            LogTag.Video,
            "最大Blog变化，id："+mostVisibleItem?.id+","
        )

        if (mostVisibleItem == null) {
            videoManager.pauseVideo(currentPage + "inNull")
            return
        } else {

            var url = ""
            when (mostVisibleItem?.type) {

                // Types 4 and 5 always stop and release the current player before playing
                // videoUrl; a missing URL becomes an empty string.
                4,5 -> {
                    videoManager.stopPlayback()
                    videoManager.release()
                    url =  mostVisibleItem?.media?.videoUrl ?: ""
                    videoManager.playVideo(
                        Uri.parse(url),
                        "handleVisbleMediaItem"
                    )
                }

                // Types 10 and 11 play audioUrl only when it is non-empty; otherwise playback is
                // disabled with setCanPlay(false) and then paused.
                10, 11 ->
                    if (mostVisibleItem?.media?.audioUrl?.isNotEmpty() ?: false) {
                        url =mostVisibleItem?.media?.audioUrl ?: ""
                        // In the audio branch release runs before playVideo, as in the video
                        // branch.
                        videoManager.release()
                        videoManager.playVideo(
                            Uri.parse(url),
                            "handleVisbleMediaItem"
                        )
                    } else {
                        Logger.log(LogTag.Video, "最大Blog变化，id：${mostVisibleItem?.id},没有音乐")

                        videoManager.setCanPlay(false)
                        videoManager.pauseVideo(currentPage + "inAudio")
                        return
                    }

                else -> {
                    Logger.log(LogTag.Video, "最大Blog变化，id：${mostVisibleItem?.id},其他类型")

                    // As in the audio branch without a URL, setCanPlay(false) comes before the
                    // pause.
                    videoManager.setCanPlay(false)
                    videoManager.pauseVideo(currentPage + "inOther")
                    return

                }


            }

        }


    }


    fun setCurrentIndex(index: Int) {
        state.update { state ->

            state.copy(currentListIndex = index)
        }
    }


    /**
     * Replaces the matching entry in place and then increments flag; the flag change is what gives
     * observers a new state value, since set alone leaves the same object.
     */
    fun refreshBlogInList(currentBlog: Blog) {

        mainScope.launch {
            val index = state.value.followList.indexOf(currentBlog)
            // indexOf gives -1 when the post is absent; any found position is
            // replaced.
            if (index >= 0) {
                state.update { state ->
                    state.followList.set(index, currentBlog)
                    state
                }
            }
            state.update { cur -> cur.copy(flag = state.value.flag + 1) }

        }

    }


    /**
     * Records the post the UI treats as current, separately from currentListIndex.
     */
    fun setCurrentBlog(currentBlog: Blog) {
        state.update { state -> state.copy(currentBlog = currentBlog) }
    }


}
