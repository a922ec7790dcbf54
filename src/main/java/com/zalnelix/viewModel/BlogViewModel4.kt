package com.zalnelix.viewModel

import api.FromJsonFunction
import api.FromJsonListAdapter
import api.JsonRequestEncoder
import api.JsonResponseDecoder
import app.json.adapters.ResponseEncoder
import api.ToJsonFunction
import com.zalnelix.BitApplication
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import app.dto.TagsDto
import entity.WatchHistory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog
import app.dto.resp.TagUtils
import app.dto.request.BlogOtherDto
import app.dto.request.FindSearchTagDto
import app.dto.request.GetBlogDto
import app.state.BlogListState

class BlogViewModel4 {

    private inner class SearchBlogsByTag(
        private val pageNo: Int,
        private val tag: TagsDto,
        private val blogId: Long,
        private val onSuccess: (List<Blog>) -> Unit,
    ) {

        suspend fun invokeOnScope(scope: CoroutineScope) {
            val input = FindSearchTagDto(pageNo = pageNo, tag = tag, blogId = blogId)
            val url = MediaHttp.getHost() + "/service/search/findSearchTag"

            val res = MediaHttp.requestJson(
                ToJsonFunction(JsonUtils),
                FromJsonListAdapter(JsonUtils),
                "POST",
                url,
                input,
                emptyMap(),
                true
            ).await()

            // On an ApiError nothing happens: the list is kept and onSuccess is not called.
            when (val r = ApiResult.wrap(res).unwrap()) {
                is ApiError -> { }
                else -> {
                    val list = r as List<Blog>
                    // Tag layout is written into every blog before any of them are published.
                    list.forEachIndexed { _, blog ->
                        TagUtils.writeAllOrZero(blog, screenWidth)
                    }

                    // The shared list is replaced on the main dispatcher, and onSuccess runs only
                    // after that switch returns, so the callback always sees the new results.
                    withContext(Dispatchers.Main) {
                        ReplaceSearchResults(list).invokeOnScope()
                    }

                    onSuccess(list)
                }
            }
        }

        private inner class ReplaceSearchResults(private val list: List<Blog>) {
            fun invokeOnScope() {
                // The same state instance is mutated and returned, so the flow's value stays equal
                // and update emits nothing new; the change shows only through the mutated list.
                blogState.update { state ->
                    state.blogList.clear()
                    state.blogList.addAll(list)
                    state
                }
            }
        }
    }


    private inner class SyncOtherBlogs(
        private val blog: Blog,
    ) {
        suspend fun invokeOnScope(scope: CoroutineScope) {
            val userId = UserStore.getUserId()
            // When the stored user id is 0, no request is sent.
            if (userId == 0L) return
            val input = BlogOtherDto(blog.userId, blog.blogId)
            val url = MediaHttp.getHost() + "/service/blog/blogOther"
            val res = MediaHttp.requestJson(
                JsonRequestEncoder(JsonUtils), JsonResponseDecoder(JsonUtils), "POST", url, input, emptyMap(), true
            ).await()
            // The result is fetched but not used further
            ApiResult.wrap(res).unwrap()
        }
    }

    private inner class FetchBlogById(
        private val blogId: Long,
        private val successFn: (Blog) -> Unit
    ) {
        suspend fun invokeOnScope(scope: CoroutineScope) {
            val input = GetBlogDto(blogId)
            val url = MediaHttp.getHost() + "/service/blog/getBlog"
            val res = MediaHttp.requestJson(
                ResponseEncoder(JsonUtils), FromJsonFunction(JsonUtils), "POST", url, input, emptyMap(), true
            ).await()

            // On error the failure is only logged and successFn is never called.
            when (val r = ApiResult.wrap(res).unwrap()) {
                is ApiError -> {
                    Logger.d(LogTag.SingleChat, "get blog error, ${r.getMessage()}")
                }

                else -> {
                    val blog = r as Blog
                    // The screen width is re-read on each fetch rather than taken from a stored
                    // value.
                    TagUtils.writeAllOrZero(blog, ScreenUtils.refreshScreenWidthPx())
                    successFn(blog)
                }
            }
        }
    }

    private inner class UpdateStatusCount(
        private val type: Long,
        private val num: Int,
    ) {
        // type 1, 2 and 3 select which page number is updated
        fun invokeOnScope(scope: CoroutineScope) {
            val source = blogListState.value
            // This cast throws if the current value is not a BlogListState.
            val state = source as BlogListState
            // Any other type value leaves every page number unchanged.
            when (type) {
                1L -> {
                    state.getRecommendPageNum().value = num
                }

                2L -> {
                    state.getLatestPageNum().value = num
                }

                3L -> {
                    state.getFollowedPageNum().value = num
                }
            }
        }
    }
    private inner class InsertBlogRecordIfAbsent(
        private val context: BitApplication,
        private val id: Long,
        private val dataKind: Int,
    ) {
        fun invokeOnScope(scope: CoroutineScope) {
            val dao = context.getDatabase().getWatchHistoryDao()
            val idList = listOf(id)
            val existing = dao.findByIds(idList)
            // A record is inserted only when none exists for this id; an existing record keeps its
            // original time.
            if (existing.isEmpty()) {
                val historyDao = context.getDatabase().getWatchHistoryDao()
                val userId = UserStore.getUserInfo().getUserId()
                val time = AppInfo.now()
                // toShort keeps only the low 16 bits of dataKind, so 65537 is stored as 1.
                historyDao.insert(
                    WatchHistory(
                        userId,
                        id,
                        dataKind.toShort(),
                        time,
                    )
                )
            }
        }
    }

    inner class InitBlogListCoroutine {

        private inner class ReloadFilteredPage(
            private val filterList: Ref.ObjectRef<List<Blog>>,
            private val pageNum: Int,
        ) {

            fun invokeOnScope() {
                // The element is read when this runs, so the latest list assigned to the reference
                // is used.
                applyFilter(filterList.element, pageNum)
            }
        }
    }

    private inner class CollectBlogFlow{
        suspend fun invokeOnScope(scope: CoroutineScope) {
            // Collecting the share flow never completes
            ShareStore.getShareUpdateFlow()
                .collect(BlogRefreshCollector())
        }


        private inner class BlogRefreshCollector : FlowCollector<Blog?> {
            override suspend fun emit(value: Blog?) {
                // Null emissions are skipped without logging or refreshing.
                value?.also {
                    val count = it.shareCount
                    val id = it.id
                    Logger.d(LogTag.Blog, "刷新博文：${id},分享数：$count")
                    refreshBlog(it)
                }
            }

        }

    }

}
