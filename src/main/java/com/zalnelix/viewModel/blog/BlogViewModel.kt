/*
 * Backs a blog feed with three lists (official, newest by time, hot) held inside a single
 * EventsBlogState flow, plus a topic record, a play index and tag scroll values. Each list loader
 * posts a JSON request through MediaHttp, awaits the result and, on success, switches to the main
 * thread. There it edits that list in place and publishes a copied state carrying a new page
 * number or flag. The isHttpReq flag is shared by the three list loaders, so only one of them runs
 * at a time. syncBlogInList and refreshPlayIndex work on whichever list tabIndex selects, so
 * setStateIndex must be called before they can target the right list.
 */
package com.zalnelix.viewModel.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.blog.state.EventsBlogState
import app.dto.request.BlogFindTopicDto
import app.dto.request.BlogFindTopicNewDto
import app.dto.request.FindTopicDetailsDto
import app.dto.resp.Blog
import app.dto.resp.TagUtils
import app.dto.resp.TopicDto
import logging.LogTag
import logging.Logger
import app.state.BlogListType
import com.zalnelix.lazylist.VisibleItemFinder
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlogViewModel : ViewModel() {
    val state = MutableStateFlow(EventsBlogState())
    /**
     * Holds the index, within the list selected by tabIndex, of the item that should play. A value
     * of -1 means no item matched.
     */
    val playConfig = PlayerConfig()
    val playIndex = MutableStateFlow(-1)
    var tempMostVisibleMediaItem by mutableStateOf<Blog?>(null)

    /**
     * Read once when the view model is built and passed to TagUtils.writeAllOrZero for every blog
     * that is loaded.
     */
    val width = ScreenUtils.refreshScreenWidthPx()

    /**
     * Compose state that both blocks a new list request while one is pending and can drive a
     * loading indicator. It is cleared in both the success and error branches of each list loader.
     */
    var isHttpReq by mutableStateOf(false)

    private val _tagIndex = MutableStateFlow(0)
    val tagIndex: StateFlow<Int>
        get() = _tagIndex

    private val _tagOffset = MutableStateFlow(0)
    val tagOffset: StateFlow<Int>
        get() = _tagOffset

    /**
     * pageNo is the page to fetch, with a page size of 20. Page 0 replaces the hot list and later
     * pages append to it.
     */
    fun loadTagPage(tagId: Long, pageNo: Int) {
        if (isHttpReq) {
            return
        }
        isHttpReq = true
        viewModelScope.launch {
            val req = BlogFindTopicDto(tagId, pageNo, 20)
            val getOfficialUrl = MediaHttp.host + "/service/topic/findByTopic"
            val future = MediaHttp.jsonZipRequest(
                { it: BlogFindTopicDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<List<Blog>>(it) },
                "POST",
                getOfficialUrl,
                req,
                emptyMap(),
                true,
            )
            val result = future.await()

            result.onSuccess { res ->
                withContext(Dispatchers.Main) {
                    // The list is mutated inside the update lambda. The copy returned at the end
                    // is what the flow publishes as the new state.
                    state.update {
                        if (pageNo == 0) {
                            it.hotBlogList.clear()
                        }
                        if (res.isNotEmpty()) {
                            // Both branches give the same result: a page whose first item has type
                            // 4 or 5 resets playback to the top of the list. Any other first type
                            // leaves playIndex unchanged.
                            if (res.firstOrNull()?.type == 4) {
                                playIndex.value = 0
                            } else if (res.firstOrNull()?.type == 5) {
                                playIndex.value = 0
                            }
                            res.forEach { b ->
                                TagUtils.writeAllOrZero(b, width)
                            }
                            it.hotBlogList.addAll(res)
                        }
                        // The page number advances only when data arrived. A call with pageNo 2
                        // that returns 20 items stores 3, while an empty reply keeps 2, so the
                        // next call asks for the same page again.
                        it.copy(
                            hotPageNO = if (res.isNotEmpty()) {
                                pageNo + 1
                            } else {
                                pageNo
                            },
                        )
                    }
                    isHttpReq = false
                }
            }

            result.onError {
                isHttpReq = false
            }
        }
    }

    /**
     * Pages by time instead of by page number. The caller passes the time cursor, and lastTime 0
     * means a fresh load that clears the newest list first.
     */
    fun loadLatestByTime(tagId: Long, lastTime: Long) {
        if (isHttpReq) {
            return
        }
        isHttpReq = true
        viewModelScope.launch {
            val req = BlogFindTopicNewDto(tagId, 20, lastTime)
            val getOfficialUrl = MediaHttp.host + "/service/topic/findByTopicByTime"
            val future = MediaHttp.jsonZipRequest(
                { it: BlogFindTopicNewDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<List<Blog>>(it) },
                "POST",
                getOfficialUrl,
                req,
                emptyMap(),
                true,
            )
            val result = future.await()

            result.onSuccess { res ->
                Logger.info(LogTag.HTTP, "请求最新活动成功，获得数据长度：${res.size}")
                withContext(Dispatchers.Main) {
                    state.update {
                        if (lastTime == 0L) {
                            it.newBlogList.clear()
                        }
                        if (res.isNotEmpty()) {
                            if (res.firstOrNull()?.type == 4) {
                                playIndex.value = 0
                            } else if (res.firstOrNull()?.type == 5) {
                                playIndex.value = 0
                            }
                            res.forEach { b ->
                                TagUtils.writeAllOrZero(b, width)
                            }
                            it.newBlogList.addAll(res)
                        }
                        // The list was changed in place and no page number changes here, so
                        // incrementing flag is what makes this state value differ from the
                        // previous one.
                        it.copy(
                            flag = it.flag + 1,
                        )
                    }
                    isHttpReq = false
                }
                Logger.info(LogTag.HTTP, "请求最新活动成功，添加后列表数据长度：${state.value.newBlogList.size}")
            }

            result.onError {
                isHttpReq = false
            }
        }
    }

    /**
     * Works like loadTagPage but fills officialBlogList and officialPageNO from a different
     * endpoint.
     */
    fun loadOfficialPage(tagId: Long, pageNo: Int) {
        if (isHttpReq) {
            return
        }
        isHttpReq = true
        viewModelScope.launch {
            val req = BlogFindTopicDto(tagId, pageNo, 20)
            val getOfficialUrl = MediaHttp.host + "/service/topic/findOfficial"
            val future = MediaHttp.jsonZipRequest(
                { it: BlogFindTopicDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<List<Blog>>(it) },
                "POST",
                getOfficialUrl,
                req,
                emptyMap(),
                true,
            )
            val result = future.await()

            result.onSuccess { res ->
                withContext(Dispatchers.Main) {
                    state.update {
                        if (pageNo == 0) {
                            it.officialBlogList.clear()
                        }
                        if (res.isNotEmpty()) {
                            if (res.firstOrNull()?.type == 4) {
                                playIndex.value = 0
                            } else if (res.firstOrNull()?.type == 5) {
                                playIndex.value = 0
                            }
                            res.forEach { b ->
                                TagUtils.writeAllOrZero(b, width)
                                // Every item on an official page is labelled with this fixed
                                // source string before it is added.
                                b.source = "官方"
                            }
                            it.officialBlogList.addAll(res)
                        }
                        it.copy(
                            officialPageNO = if (res.isNotEmpty()) {
                                pageNo + 1
                            } else {
                                pageNo
                            },
                        )
                    }
                    isHttpReq = false
                }
            }

            result.onError {
                isHttpReq = false
            }
        }
    }

    /**
     * Unlike the list loaders, this call does not check or set isHttpReq, so it can run alongside
     * them. A failure leaves eventsBean as it was.
     */
    fun loadTopicById(tagId: Long) {
        viewModelScope.launch {
            val req = FindTopicDetailsDto(tagId)

            val getOfficialUrl = MediaHttp.host + "/service/topic/getById"
            val future = MediaHttp.jsonZipRequest(
                { it: FindTopicDetailsDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<TopicDto>(it) },
                "POST",
                getOfficialUrl,
                req,
                emptyMap(),
                true,
            )
            val result = future.await()


            result.onSuccess { topicDto ->
                withContext(Dispatchers.Main) {
                    state.update {
                        it.copy(
                            eventsBean = topicDto
                        )
                    }
                }
            }

            result.onError {  }
        }
    }

    /**
     * Copies the editable fields of a blog (counts, like and follow state, text and media fields)
     * back into the matching entry of the current tab's list. Runs on the main thread.
     */
    fun syncBlogInList(currentBlog: Blog) {
        viewModelScope.launch(Dispatchers.Main) {
            // Tab 0 is official, tab 1 is newest and tab 2 is hot. Any other index yields a
            // throwaway empty list, so no entry is found.
            val list: List<Blog> = when (state.value.tabIndex) {
                0 -> state.value.officialBlogList
                1 -> state.value.newBlogList
                2 -> state.value.hotBlogList
                else -> mutableListOf()
            }
            var idx = list.indexOf(currentBlog)
            // Fall back to matching by id when the same instance is not in the list
            val item = if (idx < 0) {
                // If no entry has the same id, a new Blog() stands in. Its fields are still
                // assigned below, but idx stays -1 and no list slot is written.
                val find = list.find { it.id == currentBlog.id } ?: Blog()
                if (find.id > 0L) {
                    idx = list.indexOf(find)
                }
                find
            } else {
                // When the same instance is already in the list, the field copies below assign
                // each value to itself. The slot write then stores the same object again.
                currentBlog
            }
            item.userId = currentBlog.userId
            item.name = currentBlog.name
            item.cover = currentBlog.cover
            item.content = currentBlog.content
            item.likeCount = currentBlog.likeCount
            item.commentCount = currentBlog.commentCount
            item.shareCount = currentBlog.shareCount
            item.viewCount = currentBlog.viewCount
            item.createTime = currentBlog.createTime
            item.watermark = currentBlog.watermark
            item.liked = currentBlog.liked
            item.followed = currentBlog.followed
            if (idx >= 0) {
                // The lambda returns the same state object after editing a list slot. Publishing
                // the change relies on the flag update that follows.
                state.update {
                    when (state.value.tabIndex) {
                        0 -> {
                            it.officialBlogList[idx] = item
                        }

                        1 -> {
                            it.newBlogList[idx] = item
                        }

                        2 -> {
                            it.hotBlogList[idx] = item
                        }

                        else -> {
                            mutableListOf<Blog>()
                        }
                    }
                    it
                }
            }
            // Runs even when no entry matched, so collectors get a new flag value after every
            // sync.
            state.update {
                it.copy(
                    flag = state.value.flag + 1,
                )
            }
        }
    }

    /**
     * Call this when scrolling settles. It picks the most visible item in the current tab's list
     * and stores its position in playIndex. The type argument is not read here.
     */
    fun refreshPlayIndex(
        type: BlogListType,
        listState: LazyListState,
    ) {
        val itemList = when (state.value.tabIndex) {
            0 -> {
                state.value.officialBlogList
            }

            1 -> {
                state.value.newBlogList
            }

            2 -> {
                state.value.hotBlogList
            }

            else -> {
                mutableListOf<Blog>()
            }
        }
        tempMostVisibleMediaItem = VisibleItemFinder.findMostVisibleItem(listState, itemList, 2)
        // indexOf returns -1 when the finder returned null or an object that is not in the list,
        // which triggers the fallback below.
        playIndex.value = itemList.indexOf(tempMostVisibleMediaItem)
        if (playIndex.value == -1) {
            // Fall back to matching by media id
            tempMostVisibleMediaItem?.let { b ->
                var idx = 0
                // Takes the first entry whose mediaId equals that of the visible item. For
                // example, if entries 0 to 2 have media ids 7, 9, 9 and the item's id is 9,
                // playIndex becomes 1. With no match it stays -1.
                for (old in itemList) {
                    if (old.mediaId == b.mediaId) {
                        playIndex.value = idx
                        break
                    }
                    idx++
                }
            }
        }

        Logger.debug(
            LogTag.Video,
            "滚动结束，计算index完成，index：${playIndex.value.toString()},博文：${tempMostVisibleMediaItem?.title}",
        )
    }

    /**
     * Exposed only as read-only StateFlows, so changes to the tag index and offset go through
     * these two setters.
     */
    fun setTagIndex(index: Int) {
        _tagIndex.value = index
    }

    fun setTagOffset(offset: Int) {
        _tagOffset.value = offset
    }

    /**
     * Changing the tab also changes which list syncBlogInList and refreshPlayIndex work on.
     */
    fun setStateIndex(tabIndex: Int) {
        state.update {
            it.copy(
                tabIndex = tabIndex
            )
        }
    }
}
