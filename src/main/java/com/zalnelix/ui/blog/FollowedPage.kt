/*
 * Shows a paged feed of blogs from followed authors, with a horizontal row of followed users at
 * the top, and drives video autoplay and view reporting from the scroll position. Its state lives
 * in view models: BlogViewModel4 holds the list, page number and playing blog;
 * ListPositionViewModel holds the saved scroll position; FollowsViewModel supplies the header row.
 * Effects keyed on whether this page is selected (currentPage == myPageIndex) load data on first
 * show, play the most visible blog, and report each newly seen blog once per visit. The scroll
 * position is saved when the page is left or disposed. Going to the background pauses playback,
 * and scrolling to the end loads the next page.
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.BitApplication
import com.zalnelix.foregroundObserver
import com.zalnelix.router.BlogDetailParam as BlogBackEntry
import com.zalnelix.router.AppRouteActions as NavActions
import com.zalnelix.ui.base.AppForegroundObserver as ObserveAppLifecycle
import com.zalnelix.ui.base.getApplicationInstance as rememberBitApplication
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.NoDataPage
import com.zalnelix.ui.common.RefreshView
import com.zalnelix.ui.common.Wraper
import com.zalnelix.ui.common.SafeLazyListPositionKt.clampedPosition as calculateSafePosition
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.HomeViewModel
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.zalnelix.viewModel.SearchViewModel
import app.dto.resp.Blog
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import logging.LogTag
import kotlin.math.max
import kotlin.math.min

/**
 * Feed of blogs from followed authors, with a row of followed users as the list header.
 */
@OptIn(ExperimentalSharedTransitionApi::class, FlowPreview::class)
@Composable
fun FollowedPage(
    viewModelProvider: ViewModelProvider,
    navController: NavActions,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    currentPage: Int,
    myPageIndex: Int,
    onBlogClick: (BlogBackEntry) -> Unit = {
        NavActions(navController).navigateToBlogDetail(
            it.blogId,
            it.uuid,
            it.imgIndex,
            it.shareKey,
            it.detailsType
        )
    },
) {
    val vm = viewModelProvider[BlogViewModel4::class]
    // Only changes to version cause recomposition, and the initial value is read from the current
    // state, so the first frame already has it.
    val version by vm.uiState
        .map { it.version }
        .distinctUntilChanged()
        .collectAsState(initial = vm.uiState.value.version)
    val blogListState by vm.blogListState.collectAsState()
    val listPositionVm = viewModelProvider[ListPositionViewModel::class]
    val isFirst by vm.isFollowedFirst.collectAsState()
    val searchVm = viewModelProvider[SearchViewModel::class]
    // Unlike the other view models, this one comes from viewModel(), so it is resolved through the
    // composition's ViewModelStoreOwner rather than viewModelProvider.
    val followsVm: FollowsViewModel = viewModel()
    val followList by followsVm.getState()
        .map { it.followWithPublish }
        .distinctUntilChanged()
        .collectAsState(initial = followsVm.getState().value.followWithPublish)
    // Ids of blogs already shown while this page was visible
    val historyBlogIds = remember { mutableSetOf<Long>() }
    // The saved index and offset are written by cacheListOffset below.
    val savedIndex by listPositionVm.followedIndex.collectAsState()
    val savedOffset by listPositionVm.followedOffset.collectAsState()
    val othersVm = viewModelProvider[OthersViewModel::class]
    val othersInfo by othersVm.observeOthers()
        .map { it.userId }
        .distinctUntilChanged()
        .collectAsState(initial = othersVm.observeOthers().value.userId)

    // Restore the saved scroll position, clamped to the current list size
    val safePosition = remember(blogListState.followedList.isEmpty(), savedIndex, savedOffset) {
        // The key uses isEmpty() rather than size, so this is recomputed when the list becomes
        // empty or non-empty, or when the saved position changes, but not on every page append.
        calculateSafePosition(savedIndex, savedOffset, blogListState.followedList.size)
    }
    // safePosition is read only when the state is first created. After that, the saver restores
    // the position across recreation, and later changes to safePosition do not move the list.
    val listState = rememberSaveable(saver = LazyListState.Saver) {
        LazyListState(safePosition.index, safePosition.offset)
    }
    val coroutineScope = rememberCoroutineScope()
    // Reads and writes go through followedPageNum in blogListState, so the page counter is kept in
    // the view model's list state and not in this composable.
    var pageNum by blogListState.followedPageNum
    val application = rememberBitApplication()
    // The cast throws if the application object is not a BitApplication.
    val videoManager = (LocalContext.current.applicationContext as BitApplication).videoManager
    val playState by videoManager.playState.collectAsState()
    val isCurrentPage = currentPage == myPageIndex
    // Starts from the observer's current value and is updated by the ObserveAppLifecycle callbacks
    // below. It is a key of the play effect.
    var isAppForeground by remember { mutableStateOf(application.foregroundObserver().isForeground()) }

    // Stores the first visible item index and its pixel offset. It runs when the page is
    // deselected and on dispose, and it is also handed to every blog item.
    val cacheListOffset = {
        listPositionVm.setIndex(listState.firstVisibleItemIndex, 3L)
        listPositionVm.setOffset(listState.firstVisibleItemScrollOffset, 3L)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The followed-users row occupies the first list item
    val headerCount = 1
    // Used for playBlogVideo and item content. The play effect and onDispose pass the same text as
    // a literal.
    val ImageKeySuffix = "FollowedPage"

    // Returns the blog whose item has the largest visible height in the viewport
    fun findMostVisibleBlog(): Blog? {
        val layoutInfo = listState.layoutInfo
        val viewportStart = layoutInfo.viewportStartOffset
        val viewportEnd = layoutInfo.viewportEndOffset
        // Picks the blog item with the most on-screen pixels. Items below headerCount are skipped,
        // and list index i maps to followedList[i - headerCount]. An item with offset -50 and size 300
        // in a 0..800 viewport counts as 250 px.
        return layoutInfo.visibleItemsInfo.asSequence()
            .filter { it.index >= headerCount }
            .mapNotNull { itemInfo ->
                val blog = blogListState.followedList.getOrNull(itemInfo.index - headerCount)
                    ?: return@mapNotNull null
                val visibleStart = max(itemInfo.offset, viewportStart)
                val visibleEnd = min(itemInfo.offset + itemInfo.size, viewportEnd)
                blog to (visibleEnd - visibleStart).coerceAtLeast(0)
            }
            .maxByOrNull { it.second }
            ?.first
    }

    fun updatePlayingBlog() {
        // Stores null when no blog item is visible, for example when only the header row is on
        // screen.
        vm.playingBlog = findMostVisibleBlog()
    }

    // Restarts whenever page selection changes. repeatOnLifecycle re-runs the block each time the
    // lifecycle reaches STARTED, so returning to the screen re-selects and replays the video.
    // Deselection saves the position and clears the history, so blogs count as new on the next
    // visit.
    LaunchedEffect(isCurrentPage) {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            if (isCurrentPage) {
                if (isFirst) {
                    pageNum = 1
                    followsVm.loadFollows()
                    vm.loadFollowedBlogs(pageNum, coroutineScope, videoManager)
                }
                updatePlayingBlog()
                // playingBlog may be null here, in which case it is passed through as null.
                vm.playBlogVideo(vm.playingBlog, videoManager, ImageKeySuffix)
            } else {
                cacheListOffset()
                historyBlogIds.clear()
            }
        }
    }

    // Foreground state is checked only when the effect starts. The effect is relaunched only when
    // listState or isCurrentPage changes, and it does nothing while this page is not selected.
    LaunchedEffect(listState, isCurrentPage) {
        if (application.foregroundObserver().isForeground()) {
            if (!isCurrentPage) return@LaunchedEffect
            launch {
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // Re-evaluated when the layout changes; distinctUntilChanged emits only when
                    // the most visible blog changes. add() returns false for ids already in the
                    // set, so scrolling A, B, A reports A and B once each.
                    snapshotFlow { findMostVisibleBlog() }
                        .distinctUntilChanged()
                        .collect { blog ->
                            if (blog != null && historyBlogIds.add(blog.id)) {
                                vm.reportView(blog.id, 1, application)
                            }
                        }
                }
            }
        }
    }

    // Relaunches when any key differs between recompositions. A null playingBlog, as left by
    // onPause, is resolved to the most visible blog before playing.
    LaunchedEffect(vm.playingBlog, isCurrentPage, isAppForeground) {
        if (isCurrentPage && isAppForeground) {
            if (vm.playingBlog == null) {
                updatePlayingBlog()
            }
            vm.playBlogVideo(vm.playingBlog, videoManager, "FollowedPage")
        }
    }

    // On leaving composition, the position is saved and playback stopped, so a later return starts
    // with no playing blog and an empty view history.
    DisposableEffect(Unit) {
        onDispose {
            cacheListOffset()
            vm.playingBlog = null
            videoManager.pauseVideo("FollowedPage")
            historyBlogIds.clear()
        }
    }

    // onResume re-selects the blog only for the selected page. onPause clears playingBlog and
    // pauses under its own tag, which lets the play effect pick a blog again after resume.
    ObserveAppLifecycle(
        onResume = {
            isAppForeground = true
            if (isCurrentPage) {
                updatePlayingBlog()
            }
            AppLog.d(LogTag.Blog, "✅ App 回到前台 $isCurrentPage")
        },
        onPause = {
            isAppForeground = false
            vm.playingBlog = null
            videoManager.pauseVideo("FollowedPageBackground")
            AppLog.d(LogTag.Blog, "🚫 App 进入后台 $isCurrentPage")
        }
    )

    // Load the next page once the last visible item settles at the end of the list
    LaunchedEffect(Unit) {
        // Returns -1 when nothing is laid out, for example while NoDataPage replaces the list.
        // That value never meets the threshold, since size is at least 0.
        fun lastVisibleIndex(): Int = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1

        // The header takes index 0, so with 10 blogs the last blog is index 10 and the footer is
        // index 11. The load fires once lastIndex reaches followedList.size and the index has stayed
        // unchanged for 300 ms.
        snapshotFlow { lastVisibleIndex() }
            .distinctUntilChanged()
            .debounce(300L)
            .collect { lastIndex ->
                if (lastIndex >= blogListState.followedList.size) {
                    // pageNum is delegated to blogListState.followedPageNum, so the increment is written
                    // there before the next page is requested.
                    pageNum += 1
                    // With 10 blogs, lastIndex 10 is the last blog and lastIndex 11 is the footer;
                    // both are at least 10, so either one triggers this load.
                    vm.loadFollowedBlogs(pageNum, coroutineScope, videoManager)
                }
            }
    }

    val homeVm = viewModelProvider[HomeViewModel::class]
    // Collection lasts while this composable is in composition, so an event also scrolls this list
    // when the page is not selected. Index 0 is the followed-users row.
    LaunchedEffect(Unit) {
        homeVm.scrollToTopEvent.collect {
            listState.animateScrollToItem(0)
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Wraper {
            // Pull-to-refresh reloads both the followed-users row and the followed blogs.
            RefreshView(
                modifier = Modifier.fillMaxHeight().fillMaxWidth(),
                onRefresh = {
                    followsVm.loadFollows()
                    vm.refreshFollowed(coroutineScope, videoManager)
                }
            ) {
                // With an empty blog list, the followed-users row is not shown either, because it
                // is part of this LazyColumn.
                if (blogListState.followedList.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState
                    ) {
                        // This is the single headerCount slot that findMostVisibleBlog and the
                        // paging check skip.
                        item(contentType = "followed_header") {
                            LazyRow(
                                modifier = Modifier.padding(start = 8.dp, top = 44.dp, end = 8.dp, bottom = 8.dp)
                            ) {
                                // Users are keyed by id. Compose rejects duplicate keys in one
                                // lazy list, so ids must be unique within followList.
                                itemsIndexed(followList, key = { _, item -> item.id }) { _, followUser ->
                                    FollowUserItem(followUser, navController, followsVm, othersInfo, othersVm)
                                }
                            }
                        }
                        val blogs = blogListState.followedList
                        // Each blog gets its own BlogItemContent. rememberUpdatedState passes the
                        // latest playState and version to the item. A click is turned into a back
                        // entry by detailOf and sent to onBlogClick, which navigates to the blog
                        // detail by default.
                        itemsIndexed(blogs, key = { _, item -> item.id }) { index, blog ->
                            BlogItemContent(
                                blogs, vm, rememberUpdatedState(playState), ImageKeySuffix, videoManager, isCurrentPage,
                                navController, viewModelProvider, sharedTransitionScope, animatedContentScope,
                                { onBlogClick(detailOf(it)) }, cacheListOffset, coroutineScope, listState, searchVm,
                                rememberUpdatedState(version)
                            ).ItemContent(this, index)
                        }
                        // The bottom spacer is added only with 3 or more blogs. Its index is
                        // followedList.size + 1, which also meets the paging threshold.
                        if (blogListState.followedList.size >= 3) {
                            item(key = "footer", contentType = "followed_footer") {
                                Spacer(modifier = Modifier.height(120.dp))
                            }
                        }
                    }
                } else {
                    // Shown in place of the whole list, so the list position and playing blog are
                    // not updated while it is visible.
                    NoDataPage(EmptyStateType.NO_FOLLOW)
                }
                if (version < 0) {
                    Text("")
                }
            }
        }
    }
}
