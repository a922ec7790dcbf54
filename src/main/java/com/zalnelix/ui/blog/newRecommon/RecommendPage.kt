/*
 * Renders the recommendation feed as a refreshable LazyColumn, with an optional row of followed
 * users above the blog items. RecommendPage gets BlogViewModel4 (list, current blog, reporting),
 * ListPositionViewModel (saved scroll position), HomeViewModel (refresh events) and the
 * application's VideoManager. LaunchedEffects keyed on isCurrentPage handle the first load,
 * exposure reporting, loading more at the end of the list and top-bar visibility. The same effects
 * pause playback and save the position when the page stops being current. findMostVisibleItem
 * picks the blog with the most on-screen pixels, and both exposure tracking and foreground resume
 * use it.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.zalnelix.BitApplication
import com.zalnelix.R
import com.zalnelix.repository.store.BlogStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.ui.base.AppForegroundObserver
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.base.tagModifier
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.NoDataPage
import com.zalnelix.ui.common.RefreshView
import com.zalnelix.ui.common.SafeLazyListPositionKt.clampedPosition
import com.zalnelix.ui.common.rememberLoadMoreState
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.videoSettings
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.HomeViewModel
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.SearchViewModel
import app.dto.resp.Blog
import app.dto.resp.BlogTag
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.state.BlogListState

/**
 * Builds the onDispose handler for the page's DisposableEffect(Unit), so it runs once when
 * RecommendPage leaves composition. It saves the scroll index and offset, and clears the exposure
 * set so blogs can be reported again on a later visit. It then clears the current blog and pauses
 * video.
 */
private fun observeEffect(
    listVm: ListPositionViewModel,
    listState: LazyListState,
    exposedBlogIds: MutableSet<Long>,
    vm: BlogViewModel4,
    videoManager: VideoManager,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    return disposableEffectScope.onDispose {
        listVm.saveFirstVisibleIndex(listState.firstVisibleItemIndex, 1L)
        listVm.saveFirstVisibleOffset(listState.firstVisibleItemScrollOffset, 1L)
        exposedBlogIds.clear()
        vm.setCurrentBlog(null)
        videoManager.pauseVideo("RecommendPage")
    }
}


// ✅ 统一处理播放逻辑
private fun onAppForeground(
    isCurrentPage: Boolean,
    listState: LazyListState,
    vm: BlogViewModel4,
    videoManager: VideoManager,
    blogListState: BlogListState,
) {
    // Only the visible page picks a blog and resumes playback; hidden pages only log. The
    // follow-row flag is passed so the index shift matches the LazyColumn layout.
    if (isCurrentPage) {
        val blog = findMostVisibleItem(listState, blogListState.blogList, blogListState.followLatestVideoList.isNotEmpty())
        vm.setCurrentBlog(blog)
        vm.playVideo(blog, videoManager, "RecommendPageForeground")
    }
    Logger.d(tag = LogTag.Blog, msg = "✅ App 回到前台")
}

/**
 * Unlike the foreground path, this ignores isCurrentPage: going to the background always clears
 * the current blog and pauses video.
 */
private fun onAppBackground(
    vm: BlogViewModel4,
    videoManager: VideoManager
) {
    vm.setCurrentBlog(null)
    videoManager.pauseVideo("RecommendPageBackground")
    Logger.i(tag = LogTag.Blog, msg = "🚫 App 进入后台")
}


/**
 * The spacer pushes the follow row down by the blog_top_height dimension. Tapping a user wraps
 * navController in a new AppRouteActions and opens the other-user page with that user's id, name
 * and avatar.
 */
@Composable
private fun buildTopItem(
    navController: AppRouteActions,
    followedList: List<BlogTag>,
) {
    Column {
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.blog_top_height)))
        FollowLatestVideosRow(followedList) { user ->
            AppRouteActions(navController).navigateToOtherPage(
                OtherPageParam(user.id, user.avatar, user.name)
            )
        }
    }
}

// The follow row, when shown, takes list index 0, so blog indices are shifted by one.
internal fun findMostVisibleItem(
    listState: LazyListState,
    list: List<Blog>,
    hasTopItem: Boolean
): Blog? {
    val layoutInfo = listState.layoutInfo
    val viewportStartOffset = layoutInfo.viewportStartOffset
    val viewportEndOffset = layoutInfo.viewportEndOffset

    // Each visible item is scored by its pixel overlap with the viewport. Example: viewport
    // 0..1000, item A at offset -200 with size 600 shows 0..400, so 400 px; item B at 400 with
    // size 800 shows 400..1000, so 600 px; B wins. Items that map to no blog (follow row, empty
    // item, footer) are dropped by getOrNull. On a tie the earlier item is kept, and nothing
    // visible gives null.
    return layoutInfo.visibleItemsInfo.asSequence().mapNotNull { itemInfo ->
        val realIndex = itemInfo.index - (if (hasTopItem) 1 else 0)
        val rawItem = list.getOrNull(realIndex)
        rawItem?.let {
            val visibleStart = maxOf(itemInfo.offset, viewportStartOffset)
            val visibleEnd = minOf(itemInfo.offset + itemInfo.size, viewportEndOffset)
            // Clamped so an item laid out wholly outside the viewport scores 0 instead of a
            // negative count.
            val visiblePixels = (visibleEnd - visibleStart).coerceAtLeast(0)
            it to visiblePixels
        }
    }.maxByOrNull { it.second }?.first
}


@Composable
private fun FollowLatestVideosRow(
    followList: List<BlogTag>,
    onItemClick: (BlogTag) -> Unit,
) {
    // The horizontal spacing of 12 dp goes between items only, and the 16 dp content padding is
    // added at both ends of the row.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        buildUserRow(followList, onItemClick, this)
    }
}

private fun buildUserRow(
    followList: List<BlogTag>,
    onItemClick: (BlogTag) -> Unit,
    scope: LazyListScope
) {
    // Keys come from getUserKey, so user ids must be unique within followList; Compose rejects
    // duplicate keys in one lazy list.
    scope.items(
        items = followList,
        key = { user -> getUserKey(user) }
    ) { user ->
        UserItemContent(followList, onItemClick)(this, followList.indexOf(user))
    }
}

private fun getUserKey(user: BlogTag): Any = user.id


/**
 * The page counts as current only when index equals offset, and most effects below restart when
 * that changes. openUser defaults to navigateToBlog.
 */
@Composable
fun RecommendPage(
    viewModelProvider: ViewModelProvider,
    navController: AppRouteActions,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    index: Int,
    offset: Int,
    openBlogDetail: (Blog) -> Unit,
    openUser: (ReelRouterParma) -> Unit = { navigateToBlog(navController, it) }
) {

    val vm = viewModelProvider.get(BlogViewModel4::class)
    val listVm = viewModelProvider.get(ListPositionViewModel::class)
    // Only currentIndex and showTopBar are projected out of uiState and passed through
    // distinctUntilChanged, so other uiState changes do not update these values. The initial value
    // is read synchronously from uiState.value.
    val blogListDelegate by vm.uiState.map { it.currentIndex }.distinctUntilChanged()
        .collectAsState(vm.uiState.value.currentIndex)
    val topBarShow by vm.uiState.map { it.showTopBar }.distinctUntilChanged()
        .collectAsState(vm.uiState.value.showTopBar)
    val blogListState by vm.blogListState.collectAsState()
    val searchVm = viewModelProvider.get(SearchViewModel::class)
    // onLoadMore is empty; this state is used only for its nestedScrollConnection, and more items
    // are loaded by the last-visible-index effect further down.
    val loadMoreState = rememberLoadMoreState(onReachBottom = {})
    val isFirst by vm.isFirst.collectAsState()
    // Holds the ids of blogs already reported in this visit. Because add returns false for an id
    // already present, each blog is reported once until the set is cleared on leaving the page or
    // on dispose.
    val exposedBlogIds = remember { mutableSetOf<Long>() }
    val pageNum by blogListState.pageNum
    val firstVisibleIndex by listVm.firstVisibleIndex.collectAsState()
    val firstVisibleOffset by listVm.firstVisibleOffset.collectAsState()
    // Recomputed when the list switches between empty and non-empty or when the saved index or
    // offset changes. clampedPosition is given the current list size along with the saved values.
    val listScrollPosition = remember(blogListState.blogList.isEmpty(), firstVisibleIndex, firstVisibleOffset) {
        clampedPosition(firstVisibleIndex, firstVisibleOffset, blogListState.blogList.size)
    }
    // The initializer runs only when no saved state exists, so later changes to listScrollPosition
    // do not move an existing LazyListState.
    val listState =
        rememberSaveable(saver = LazyListState.Saver) {
            LazyListState(
                firstVisibleItemIndex = listScrollPosition.index,
                firstVisibleItemScrollOffset = listScrollPosition.offset,
            )
        }
    val coroutineScope = rememberCoroutineScope()
    val isCurrentPage = index == offset
    val bitApp = getApplicationInstance()
    val appContext = LocalContext.current.applicationContext
    val videoManager = (appContext as BitApplication).videoManager
    val videoPlayState by videoManager.playState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val ImageKeySuffix = "RecommendPage"

    // Exposure reporting. The isCurrentPage captured at launch is fixed for the flow, which is why
    // the effect is keyed on it and restarts when it changes. Emissions are compared by id, so
    // scrolling within the same blog does not re-emit. flowWithLifecycle stops collection below
    // STARTED.
    LaunchedEffect(listState, isCurrentPage) {
        snapshotFlow {
            findMostVisibleItem(listState, blogListState.blogList, blogListState.followLatestVideoList.isNotEmpty())
        }
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .filter { isCurrentPage }
            .distinctUntilChanged { old, new -> old?.id == new?.id }
            .collectLatest { blog ->
                if (blog != null && exposedBlogIds.add(blog.blogId)) {
                    vm.reportExposure(blog.blogId)
                }
            }
    }

    // Reruns when vm.currentBlog or isCurrentPage changes. Playback needs both the current page
    // and the autoplay setting, but a view is reported for any non-null current blog, even on a
    // hidden page.
    LaunchedEffect(vm.currentBlog, isCurrentPage) {
        if (isCurrentPage && bitApp.videoSettings().autoPlay) {
            vm.playVideo(vm.currentBlog, videoManager, "RecommendPage")
        }
        val current = vm.currentBlog
        if (current != null) {
            vm.reportView(current.blogId, 1, bitApp)
        }
    }

    // First-time load when the page becomes current; isFirst limits it to the first visit. In the
    // callback, a first blog of one of the listed types becomes current and the list is preloaded;
    // any other type clears the current blog. An empty list changes neither.
    LaunchedEffect(isCurrentPage) {
        if (isCurrentPage) {
            vm.setRefreshing()
            if (isFirst) {
                vm.setCurrentBlog()
                vm.loadBlogList(pageNum, bitApp) { list ->
                    val first = list.firstOrNull()
                    if (first != null) {
                        // Only video types start playing right away
                        if (first.type == 4 || first.type == 5 || first.type == 10 || first.type == 11) {
                            vm.setCurrentBlog(first)
                            coroutineScope.launch { videoManager.preload(list) }
                        } else {
                            vm.setCurrentBlog(null)
                        }
                    }
                    ImageUploadUtils.prefetchImages(list, ImageKeySuffix)
                    if (list.isNotEmpty()) {
                        vm.onDataLoaded()
                    }
                    // A short first page triggers an immediate second fetch, with the page number
                    // saved first. Example: 3 blogs triggers it, 4 does not.
                    if (list.size <= 3) {
                        vm.savePageNum(pageNum + 1, 1L)
                        vm.loadMoreBlogList(pageNum, bitApp) { more ->
                            ImageUploadUtils.prefetchImages(more, ImageKeySuffix)
                            coroutineScope.launch { videoManager.preload(more) }
                        }
                    }
                }
                // Runs right after loadBlogList is called, not inside its callback.
                BlogStore.saveLastId(Long.MAX_VALUE)
            }
        } else {
            // On leaving the page, playback pauses, the position is saved for the next visit and
            // the exposure set is reset.
            videoManager.pauseVideo("NewRecommendPage1")
            listVm.saveFirstVisibleIndex(listState.firstVisibleItemIndex, 1L)
            listVm.saveFirstVisibleOffset(listState.firstVisibleItemScrollOffset, 1L)
            exposedBlogIds.clear()
        }
    }

    // Load-more trigger. It fires when the last visible index reaches totalItemsCount - 1, which
    // counts the follow row, empty item and footer too. Example: follow row + 20 blogs + footer
    // gives 22 items, so it fires at index 21. -1 (nothing laid out) is ignored, and
    // distinctUntilChanged plus the 50 ms debounce stop repeated calls for one index.
    LaunchedEffect(listState, isCurrentPage) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .distinctUntilChanged()
            .debounce(50L)
            .collect { lastVisibleIndex ->
                if (isCurrentPage && lastVisibleIndex >= 0 &&
                    lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 1
                ) {
                    // Reads pageNum.value when the trigger fires, so it uses the latest page
                    // number rather than the one from composition.
                    vm.loadMoreBlogList(blogListState.pageNum.value, bitApp) { list ->
                        ImageUploadUtils.prefetchImages(list, ImageKeySuffix)
                        coroutineScope.launch { videoManager.preload(list) }
                    }
                }
            }
    }

    // Remembered across recompositions and seeded with the restored first index, so the first
    // emission does not toggle the bar.
    var previousIndex by remember { mutableIntStateOf(listState.firstVisibleItemIndex) }
    // Scroll direction is taken from changes in the first visible index only, so scrolling within
    // one item never toggles the bar. Example: 3→4 with the bar shown hides it, 4→2 with it hidden
    // shows it, and an unchanged index does nothing.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .collect { firstIndex ->
                if (firstIndex > previousIndex && topBarShow) {
                    vm.setShowTopBar(false)
                } else if (firstIndex < previousIndex && !topBarShow) {
                    vm.setShowTopBar(true)
                }
                previousIndex = firstIndex
            }
    }

    DisposableEffect(Unit) {
        observeEffect(listVm, listState, exposedBlogIds, vm, videoManager, this)
    }

    val homeVm = viewModelProvider.get(HomeViewModel::class)
    // Refresh requests from the home screen apply only to the current page. The page scrolls to
    // the top, clears the current blog, reloads without a page number, and then calls
    // onRefreshFinished from the load callback.
    LaunchedEffect(homeVm.refreshEvent, isCurrentPage) {
        homeVm.refreshEvent.collect {
            if (isCurrentPage) {
                listState.scrollToItem(0)
                vm.setCurrentBlog()
                vm.loadBlogList(application = bitApp) { homeVm.onRefreshFinished() }
            }
        }
    }

    // The callbacks read isCurrentPage and blogListState from this composition, so foreground
    // resume uses the page state as of the latest recomposition.
    AppForegroundObserver(
        onResume = { onAppForeground(isCurrentPage, listState, vm, videoManager, blogListState) },
        onPause = { onAppBackground(vm, videoManager) }
    )

    Box {
        Column(modifier = Modifier.fillMaxSize()) {
            // After a refresh, the first blog of the new list becomes current whatever its type,
            // unlike the first load. getOrNull gives null for an empty result.
            RefreshView(
                modifier = Modifier
                    .nestedScroll(loadMoreState.nestedScrollConnection)
                    .fillMaxHeight()
                    .fillMaxWidth(),
                onRefresh = {
                    vm.setCurrentBlog()
                    vm.setRefreshing(true)
                    vm.loadBlogList(application = bitApp) { list ->
                        vm.setCurrentBlog(list.getOrNull(0))
                        coroutineScope.launch { videoManager.preload(list) }
                    }
                }
            ) {
                // When both lists are empty, NoDataView replaces the whole list. The
                // recommend_empty item below therefore appears only when there are no blogs but
                // there are followed users.
                if (blogListState.blogList.isEmpty() && blogListState.followLatestVideoList.isEmpty()) {
                    // ✅ 无数据时显示失败页，不显示列表; it lies in a scroll so that a pull on it refreshes too.
                    Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) { NoDataPage(type = EmptyStateType.NO_DATA) }
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .tagModifier("ScrollList")
                            .fillMaxSize()
                            .semantics { contentDescription = "BlogList" },
                        state = listState
                    ) {
                        // first item: follow list
                        if (blogListState.followLatestVideoList.isNotEmpty()) {
                            // This fixed-key item takes index 0, the slot findMostVisibleItem
                            // skips when followLatestVideoList is not empty.
                            item(key = "follow_latest_videos", contentType = "follow_latest_videos") {
                                buildTopItem(navController, blogListState.followLatestVideoList.distinctBy { it.userId }.map { BlogTag(it.userId, it.nickname, it.profile) })
                            }
                        }

                        // rest items: blog list
                        val list = blogListState.blogList
                        // Keyed by item.id, so ids must be unique within blogList. itemIndex
                        // counts blogs only and does not include the follow row.
                        itemsIndexed(
                            items = list,
                            key = { _, item -> item.id }
                        ) { itemIndex, blog ->
                            RecommendItemContent(
                                list, vm, rememberUpdatedState(videoPlayState), rememberUpdatedState(blogListState),
                                ImageKeySuffix, videoManager, isCurrentPage, navController, viewModelProvider,
                                sharedTransitionScope, animatedContentScope, openBlogDetail, openBlogDetail, listVm,
                                listState, coroutineScope, searchVm, rememberUpdatedState(blogListDelegate)
                            ).renderItem(this, itemIndex)
                        }

                        // empty item
                        if (blogListState.blogList.isEmpty()) {
                            item(key = "recommend_empty", contentType = "recommend_empty") {
                                EmptyStateView.Empty()
                            }
                        }

                        // footer
                        if (blogListState.blogList.size >= 3) {
                            // Added only when at least 3 blogs are loaded, and as the last item it
                            // is what the load-more trigger usually sees.
                            item(key = "footer", contentType = "recommend_footer") {
                                EmptyStateView.Footer()
                            }
                        }
                    }
                }
                if (blogListDelegate < 0) {
                    Text("")
                }
            }
        }
    }
}

/**
 * Default openUser target: wraps navController in a new AppRouteActions and navigates to the route
 * built from the given ReelRouterParma.
 */
private fun navigateToBlog(
    navController: AppRouteActions,
    blog: ReelRouterParma
) {
    AppRouteActions(navController).navigateToReel(blog)
}
