/*
 * Collects selected pager indices and handles each one in three steps. On the last page it fetches
 * more blogs from the source that matches the reel type and feeds them to the detail view model's
 * loadBlogs. It then stores the index on the view model. Last, it reports a view at once, and an
 * exposure only if the user is still on the same blog 500 ms later. The shared lastPageIndex ref
 * carries the page being timed from one emission to the next.
 */
package com.zalnelix.ui.reel

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.LocationUiState
import com.zalnelix.BitApplication
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.HistoryViewModel
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.TimelineViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import viewstate.BlogDetailState

internal class PageSelectionCollector(
    private val pagerState: PagerState,
    private val vm: BlogDetailViewModel2,
    private val onCompleteFunc: (List<Blog>) -> Unit,
    private val profileVm: ProfileViewModel,
    private val param: ReelRouterParma,
    private val browseHistory: HistoryViewModel,
    private val bitApp: BitApplication,
    private val timeLineVm: TimelineViewModel,
    private val blogVm: BlogViewModel4,
    private val lastPageIndex: Ref.IntRef,
    private val state: State<BlogDetailState>,
    private val profileState: State<LocationUiState>,
    private val pagerBlogs: List<Blog>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onPageSelected(value)
    }

    private suspend fun onPageSelected(currentPage: Int) {
        // 先判断是否接近末尾需要预加载
        val loadMorePage = currentPage == pagerState.pageCount - 1
        // Loading fires only on the very last page: with pageCount 10, only page 9 triggers it.
        // The empty check also keeps blogs.last() from throwing on an empty list.
        if (loadMorePage && state.value.blogs.isNotEmpty()) {
            // The last blog's blogId is the lastId argument for photo and like loads; the
            // timeline pages by the last blog's createTime.
            val lastId = state.value.blogs.last().blogId

            // Each loading branch ends up passing onCompleteFunc through to vm.loadBlogs.
            when (state.value.reelType) {
                ReelType.DISCOVERY, ReelType.BLOG -> {
                    vm.loadBlogs(isInit = false, onComplete = onCompleteFunc)
                }
                // Collected reels fetch nothing more here.
                ReelType.CUSTOM_COLLECT -> { }
                ReelType.HISTORY -> {
                    // isLoadMore is true on every load-more here; the returned blogs become the
                    // next page ids.
                    browseHistory.loadHistory(isLoadMore = true, context = bitApp) { data ->
                        onBlogsLoaded(vm, onCompleteFunc, data)
                    }
                }
                ReelType.TIMELINE -> {
                    // The callback gets a list, and onPageCountLoaded reloads only when that list
                    // is non-empty.
                    timeLineVm.loadTimeline(param.blogUserId, state.value.blogs.last().createTime) { dataSize ->
                        onPageCountLoaded(vm, onCompleteFunc, dataSize)
                    }
                }
                // Search, community and collect-works reels also load nothing on reaching the end.
                ReelType.BLOG_SEARCH -> {  }
                ReelType.VIDEO_SEARCH -> {  }
                ReelType.COMMUNITY -> {  }
                ReelType.COLLECT_WORKS -> {  }
                // Photo paging passes the profile state's photoBlogs, while LIKE passes
                // blogs.
                ReelType.PHOTO -> {
                    // PHOTO goes through loadPreviousPage and LIKE through loadNextPage. Both
                    // forward only when the Int the callback gets is above zero.
                    profileVm.loadPhotoBlogs(param.photoUserId, lastId) {
                        loadPreviousPage(vm, profileState, onCompleteFunc, it)
                    }
                }
                ReelType.LIKE -> {
                    profileVm.loadPraiseHistory(lastId) {
                        loadNextPage(vm, profileState, onCompleteFunc, it)
                    }
                }
            }
        }

        // 修改 currentIndex
        vm.setIndex(currentPage)

        // 记录曝光 / 浏览
        val blog = pagerBlogs.getOrNull(currentPage) ?: return
        // Reached only when pagerBlogs has an entry at currentPage, though vm.setIndex has already
        // run either way. History reels skip the view report.
        if (param.pageType != ReelType.HISTORY) {
            blogVm.reportView(blog.blogId, 1, bitApp)
        }
        // The page claims the timing slot only when it is free, which -1 marks.
        if (lastPageIndex.element == -1) lastPageIndex.element = currentPage
        val capturedBlogId = blog.blogId
        // Waits 500 ms and then checks that the user stayed. If page 3 is selected and the pager
        // is still on 3 with the same blogId, the exposure is reported. If it has moved to 4,
        // nothing is reported.
        delay(500)
        val landedBlog = pagerBlogs.getOrNull(currentPage)
        // All conditions must hold: the slot names the pager's current page, that page is the one
        // selected, and the blog there has the captured id. A list that shifted under the index
        // therefore gets no exposure.
        if (lastPageIndex.element == pagerState.currentPage
            && pagerState.currentPage == currentPage
            && landedBlog != null
            && landedBlog.blogId == capturedBlogId) {
            blogVm.reportExposure(landedBlog.blogId)
            lastPageIndex.element = -1
        } else {
            // The slot is freed on both paths so the next selection can claim it.
            lastPageIndex.element = -1
        }
    }

    /**
     * Used for LIKE reels: it reloads vm from the profile state's blogs only when the value passed
     * is above zero. Zero or a negative value leaves vm untouched.
     */
    private fun loadNextPage(
        vm: BlogDetailViewModel2,
        state: State<LocationUiState>,
        onCompleteFunc: (List<Blog>) -> Unit,
        it: Int
    ) {
        if (it > 0) {
            vm.loadBlogs(isInit = false, list = state.value.blogs, onComplete = onCompleteFunc)
        }
    }

    /**
     * Used for PHOTO reels, with the same above-zero check as loadNextPage.
     */
    private fun loadPreviousPage(
        vm: BlogDetailViewModel2,
        state: State<LocationUiState>,
        onCompleteFunc: (List<Blog>) -> Unit,
        it: Int
    ) {
        if (it > 0) {
            vm.loadBlogs(isInit = false, list = state.value.photoBlogs, onComplete = onCompleteFunc)
        }
    }

    /**
     * History load-more callback: it hands loadBlogs a copy of the returned blogs.
     */
    private fun onBlogsLoaded(
        vm: BlogDetailViewModel2,
        onCompleteFunc: (List<Blog>) -> Unit,
        data: List<Blog>
    ) {
        if (data.isNotEmpty()) {
            vm.loadBlogs(
                isInit = false,
                list = data.toList(),
                onComplete = onCompleteFunc
            )
        }
        // 如果为空，不调用 loadBlogs
    }

    /**
     * Timeline callback: dataSize is a list, checked by its size and forwarded as it is when
     * non-empty.
     */
    private fun onPageCountLoaded(
        vm: BlogDetailViewModel2,
        onCompleteFunc: (List<Blog>) -> Unit,
        dataSize: List<Blog>
    ) {
        if (dataSize.size > 0) {
            // The timeline list itself is passed as the list.
            vm.loadBlogs(
                isInit = false,
                list = dataSize,
                onComplete = onCompleteFunc
            )
        }
        // 如果为空，不调用 loadBlogs
    }
}
