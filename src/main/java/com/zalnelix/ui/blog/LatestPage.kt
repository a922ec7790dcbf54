/*
 * Renders the latest-blog feed as a lazy list with a leading spacer header, an optional
 * publish-progress banner and pull-to-refresh, and drives paging, view reporting and video
 * playback from scroll state. State flows in from BlogViewModel4's uiState and blogListState.
 * Scroll position flows back out through snapshotFlow effects that toggle the top bar, load the
 * next page near the end and pick the most visible blog as the current one. ListPositionViewModel
 * holds the saved index and offset, written when the page is hidden or disposed and read to build
 * the initial list state. Disposal, app background, lifecycle pause or stop, and the page being
 * hidden each clear the current blog and pause video.
 */
package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.ui.base.AppForegroundObserver as AppLifecycleObserver
import com.zalnelix.ui.base.getApplicationInstance as currentBitApplication
import com.zalnelix.ui.common.NoDataPage as EmptyStateView
import com.zalnelix.ui.common.EmptyStateType as PageType
import com.zalnelix.ui.common.RefreshView
import com.zalnelix.ui.common.SafeLazyListPositionKt.clampedPosition as calculateSafePosition
import com.zalnelix.ui.publish.PublishProgress as PublishWidget
import com.zalnelix.ui.publish.publishStatusText
import com.zalnelix.utils.ImageUploadUtils as ImagePreloadUtils
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.CommonViewModel
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.util.scaledDp
import app.dto.resp.Blog
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.state.SearchType as BlogType
import kotlin.math.max
import kotlin.math.min

/**
 * The page counts as current only while currentPage equals pageIndex; by default onBlogDetail
 * navigates to the blog details route with the fields of the given BlogDetailParam.
 */
@OptIn(ExperimentalSharedTransitionApi::class, FlowPreview::class)
@Composable
fun LatestPage(
    viewModelProvider: ViewModelProvider,
    navController: AppRouteActions,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    currentPage: Int,
    pageIndex: Int,
    onBlogDetail: (BlogDetailParam) -> Unit = {
        AppRouteActions(navController).navigateToBlogDetails(it.blogId, it.shareKey, it.imgIndex, it.uuid, it.detailsType)
    }
) {
    val vm = viewModelProvider[BlogViewModel4::class]
    // Each uiState field is mapped and filtered with distinctUntilChanged, so a change to one
    // field does not recompose readers of the others; the initial value comes from uiState.value
    // rather than a default.
    val refreshCount by vm.uiState.map { it.refreshCount }.distinctUntilChanged()
        .collectAsState(vm.uiState.value.refreshCount)
    val topBarShow by vm.uiState.map { it.topBarShow }.distinctUntilChanged()
        .collectAsState(vm.uiState.value.topBarShow)
    val refreshTop by vm.uiState.map { it.refreshTop }.distinctUntilChanged()
        .collectAsState(vm.uiState.value.refreshTop)
    val blogType by vm.uiState.map { it.blogType }.distinctUntilChanged()
        .collectAsState(vm.uiState.value.blogType)
    val blogListState by vm.blogListState.collectAsState()
    val publishState by viewModelProvider[PublishViewModel::class].publishState.collectAsState()
    val listVm = viewModelProvider[ListPositionViewModel::class]
    val isFirst by vm.isLatestFirst.collectAsState()
    // Holds ids already reported as viewed; it is cleared when the page is hidden or disposed, so
    // a blog is reported again after the page comes back.
    val historyBlogIds = remember { mutableSetOf<Long>() }
    val bitApp = currentBitApplication()
    val commonVm = viewModelProvider[CommonViewModel::class]

    // 根据保存的位置和列表长度计算安全的初始滚动位置
    val safePosition = remember(blogListState.latestList.isEmpty(), listVm.latestIndex.value, listVm.latestOffset.value) {
        // Keyed on whether the list is empty rather than on its size, so appending a page does not
        // recompute the position but the first load does.
        calculateSafePosition(listVm.latestIndex.value, listVm.latestOffset.value, blogListState.latestList.size)
    }
    // rememberSaveable uses safePosition only when it creates or cannot restore the state; later
    // changes to safePosition do not move the list.
    val listState = rememberSaveable(saver = LazyListState.Saver) {
        LazyListState(safePosition.index, safePosition.offset)
    }
    val coroutineScope = rememberCoroutineScope()
    val pageNum by blogListState.latestPageNum
    val videoManager = bitApp.videoManager
    val playState by videoManager.playState.collectAsState()
    val isCurrentPage = remember(currentPage, pageIndex) { currentPage == pageIndex }
    // Starts at the initial first visible index so the first snapshotFlow emission compares equal
    // and leaves the top bar alone.
    var previousIndex by remember { mutableIntStateOf(listState.firstVisibleItemIndex) }
    // Matches the single spacer item emitted before the blogs, so list index i shows blogs[i - 1].
    val headerCount = 1
    val ImageKeySuffix = "LatestPage"

    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
            if (index > previousIndex) {
                if (topBarShow) vm.setTopBarShow(false)
            } else if (index < previousIndex) {
                if (!topBarShow) vm.setTopBarShow(true)
            }
            previousIndex = index
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Saving the position here lets the next composition rebuild the list at the same
            // place through safePosition.
            listVm.setIndex(listState.firstVisibleItemIndex, 2L)
            listVm.setOffset(listState.firstVisibleItemScrollOffset, 2L)
            historyBlogIds.clear()
            vm.setCurrentBlog(null)
            videoManager.pauseVideo("LatestPageDispose")
        }
    }

    // The second callback runs on going to the background and clears the current blog and pauses
    // playback; the first callback only logs.
    AppLifecycleObserver(
        {
            Logger.log(LogTag.Blog, "✅ App 回到前台")
        },
        {
            vm.setCurrentBlog(null)
            videoManager.pauseVideo("LatestPageBackground")
            Logger.log(LogTag.Blog, "🚫 App 进入后台")
        }
    )

    LaunchedEffect(listState, isCurrentPage) {
        // Emits -1 when nothing is visible, and the 300 ms debounce keeps a fling from firing
        // several loads.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .distinctUntilChanged()
            .debounce(300L)
            .collect { lastVisibleIndex ->
                val blogs = blogListState.latestList
                // With 20 blogs the list has 21 items, so reaching index 20 (20 + 1 - 1) triggers
                // the next page; nothing loads while the list is empty or the page is not current.
                if (isCurrentPage && blogs.isNotEmpty() && lastVisibleIndex >= blogs.size + headerCount - 1) {
                    vm.loadLatest(pageNum) { list ->
                        coroutineScope.launch { videoManager.preloadVideos(list) }
                        ImagePreloadUtils.prefetchImages(list, ImageKeySuffix)
                    }
                }
            }
    }

    // Saves index 0, clears and reloads the list, then waits for the scroll animation before
    // clearing the flag; clearing it relaunches this effect, but the if guard makes that run a
    // no-op.
    LaunchedEffect(refreshTop) {
        if (refreshTop) {
            listVm.setIndex(0, 2L)
            vm.resetList()
            vm.loadLatest(pageNum)
            listState.animateScrollToItem(0)
            vm.setRefreshTop(false)
        }
    }

    LaunchedEffect(listState, isCurrentPage) {
        // The filter reads the isCurrentPage captured for this launch, so off-page no blog is
        // emitted. Blogs are compared by id only, and collectLatest drops a pending blog when a
        // newer one arrives.
        snapshotFlow { mostVisibleBlog(listState, blogListState.latestList, headerCount) }
            .filter { isCurrentPage }
            .distinctUntilChanged { old, new -> old?.id == new?.id }
            .collectLatest { blog ->
                vm.setCurrentBlog(blog)
                // add returns false for an id already in the set, so scrolling back to a blog does
                // not report it twice.
                if (blog != null && historyBlogIds.add(blog.id)) {
                    vm.reportView(blog.id, 1, bitApp)
                }
            }
    }

    // Reruns whenever focusedBlog changes or the page becomes current, handing the focus change to
    // the view model together with the video manager.
    LaunchedEffect(vm.focusedBlog, isCurrentPage) {
        if (isCurrentPage) {
            vm.onFocusedBlogChanged(vm.focusedBlog, videoManager, "LatestPage")
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // One observer is registered per lifecycle owner and removed on dispose. ON_PAUSE and ON_STOP
    // both clear the current blog and pause playback; other events are ignored.
    DisposableEffect(lifecycleOwner) {
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    vm.setCurrentBlog(null)
                    videoManager.pauseVideo("LatestPageLifecyclePause")
                }
                Lifecycle.Event.ON_STOP -> {
                    vm.setCurrentBlog(null)
                    videoManager.pauseVideo("LatestPageLifecycleStop")
                }
                else -> {
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleEventObserver)
        }
    }

    // The first visit clears and loads the list, marks its first blog as current and preloads
    // media; setLoaded is called only when the loaded list is not empty.
    LaunchedEffect(isCurrentPage) {
        if (isCurrentPage) {
            if (isFirst) {
                Logger.log(LogTag.Blog, "获取最新列表数据 ")
                vm.resetList()
                vm.loadLatest(pageNum) { list ->
                    vm.setCurrentBlog(list.firstOrNull())
                    coroutineScope.launch { videoManager.preloadVideos(list) }
                    ImagePreloadUtils.prefetchImages(list, ImageKeySuffix)
                    if (list.isNotEmpty()) {
                        vm.setLoaded()
                    }
                }
            }
        } else {
            // 页面不可见时保存位置并停止播放
            listVm.setIndex(listState.firstVisibleItemIndex, 2L)
            listVm.setOffset(listState.firstVisibleItemScrollOffset, 2L)
            historyBlogIds.clear()
            vm.setCurrentBlog(null)
            videoManager.pauseVideo("LatestPageHidden")
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        if (publishState.isPublishing) {
            // Example: progress 3 of total 4.0 gives 3 / 4.0 * 100 = 75, shown as "75%". A total
            // of 0.0 is mapped to 0 before dividing.
            val progressPercent by remember(publishState.progress, publishState.total) {
                derivedStateOf {
                    if (publishState.total == 0.0) {
                        0
                    } else {
                        (publishState.progress.toFloat() / publishState.total * 100).toInt()
                    }
                }
            }
            PublishWidget(
                publishState.cover,
                "$progressPercent%",
                publishStatusText(publishState.mediaType, publishState.status)
            )
        }
        // Pulling to refresh reloads the list only for Home; the search and tag types leave it
        // unchanged.
        RefreshView(
            Modifier.padding(top = scaledDp(10)).fillMaxHeight().fillMaxWidth(),
            {
                when (blogType) {
                    BlogType.Home -> {
                        vm.resetList()
                        vm.loadLatest()
                    }
                    BlogType.Search, BlogType.SearchTag, BlogType.HotTag -> {
                    }
                }
            }
        ) {
            if (blogListState.latestList.isNotEmpty()) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                    // This spacer is list index 0, the item that headerCount accounts for.
                    item(contentType = "latest_header") {
                        Spacer(modifier = Modifier.fillMaxWidth())
                    }
                    val blogs = blogListState.latestList
                    // Items are keyed by blog id, so the ids must be unique within the list
                    // because LazyColumn rejects duplicate keys.
                    itemsIndexed(blogs, key = { _, item -> item.id }) { index, item ->
                        with(LatestBlogItemContent(
                            blogs, ImageKeySuffix, videoManager, isCurrentPage, navController, viewModelProvider,
                            sharedTransitionScope, animatedContentScope, vm, { onBlogDetail(detailOf(it)) }, listVm,
                            listState, coroutineScope, viewModelProvider[SearchViewModel::class],
                            rememberUpdatedState(playState), rememberUpdatedState(refreshCount)
                        )) { renderItem(index) }
                    }
                    // The 50 dp footer is added only once the list holds at least 20 blogs.
                    if (blogListState.latestList.size >= 20) {
                        item(key = "footer", contentType = "latest_footer") {
                            Spacer(modifier = Modifier.height(50.dp))
                        }
                    }
                }
            } else {
                EmptyStateView(PageType.NO_DATA)
            }
            if (refreshCount < 0) {
                Text("")
            }
        }
    }
}

// 找出在可视区域内显示面积最大的博客
private fun mostVisibleBlog(listState: LazyListState, blogs: List<Blog>, headerCount: Int): Blog? {
    val layoutInfo = listState.layoutInfo
    val viewportStart = layoutInfo.viewportStartOffset
    val viewportEnd = layoutInfo.viewportEndOffset
    return layoutInfo.visibleItemsInfo.asSequence()
        .filter { it.index >= headerCount }
        .mapNotNull { itemInfo ->
            val blog = blogs.getOrNull(itemInfo.index - headerCount) ?: return@mapNotNull null
            // Example: with a viewport of 0..1000, an item at offset -200 and size 500 shows
            // 0..300, which is 300 px, and one at offset 300 and size 800 shows 300..1000, which
            // is 700 px, so the second one wins. Items fully outside the viewport clamp to 0. The
            // header and indices past the end of blogs are skipped, ties keep the earlier item,
            // and the result is null when no blog is visible.
            val visibleTop = max(itemInfo.offset, viewportStart)
            val visibleBottom = min(itemInfo.offset + itemInfo.size, viewportEnd)
            blog to (visibleBottom - visibleTop).coerceAtLeast(0)
        }
        .maxByOrNull { it.second }
        ?.first
}
