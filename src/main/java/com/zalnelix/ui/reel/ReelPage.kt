/*
 * Shows a vertically paged reel of posts from BlogDetailViewModel2, with each post's comments and
 * a share sheet. A LaunchedEffect keyed on the route param resets the view model and starts the
 * first load. A second effect watches the pager's current page and, for each new page, loads that
 * post's comments and hands the index to PageSelectionCollector. Each page plays its video only
 * while it is current and overlays the author's name, the text and a share button. Leaving goes
 * through ReelExitEffect on back and PagerDisposeEffect when the page leaves composition, and both
 * get the preservePagerOnDispose flag.
 */
package com.zalnelix.ui.reel

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.Blog
import com.zalnelix.BitApplication
import com.zalnelix.lazylist.PageVideo
import com.zalnelix.repository.store.PlaybackSoundState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.ui.blog.BlogShareSheet
import com.zalnelix.ui.component.ReelShareBtn
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.HistoryViewModel
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.TimelineViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger

/** Called with each page of blogs the reel loads. */
internal fun onComplete(blogs: List<Blog>) {
    // Only logs the count; e.g. a page of 10 posts logs "reel loaded 10 blogs".
    Logger.log(LogTag.Blog, "reel loaded ${blogs.size} blogs")
}

/**
 * The reel: the post of [param] full screen, then the related stream below it in a vertical pager. Only the
 * page on screen plays; the sound follows the saved mute choice; share opens the post's share sheet. Back clears
 * the draft and the pager.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ReelPage(
    param: ReelRouterParma,
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    transitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    onBack: () -> Unit,
) {
    val vm = viewModelProvider[BlogDetailViewModel2::class]
    val commentVm = viewModelProvider[CommentViewModel::class]
    val reelState = vm.state.collectAsState()
    // reelState is kept as a State object as well as read through state, because
    // PageSelectionCollector takes the State itself.
    val state by reelState
    val profileVm = viewModelProvider[ProfileViewModel::class]
    val profileState = profileVm.uiState.collectAsState()
    // A plain Ref rather than Compose state, so PageSelectionCollector can change it without
    // causing recomposition; -1 matches no page.
    val lastPageIndex = remember { Ref.IntRef().apply { element = -1 } }
    val bitApp = LocalContext.current.applicationContext as BitApplication
    val muted by PlaybackSoundState.getMutedState()
    // Starts false; ReelExitEffect and PagerDisposeEffect both receive this same flag.
    val preservePagerOnDispose = remember { mutableStateOf(false) }
    val showShare = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Reruns when param changes: the view model is reset and given the reel type, the route values
    // and the enabled flag before the first load, passed true, starts.
    LaunchedEffect(param) {
        vm.reset()
        vm.setReelType(param.pageType)
        vm.setFromRouteParam(param)
        vm.setEnabled(true)
        vm.loadBlogs(true, onComplete = CompleteFunctionRef)
    }
    // Keyed on Unit, so it is set up once when the page enters composition, and its dispose runs
    // when the page leaves.
    DisposableEffect(Unit) { PagerDisposeEffect(vm, commentVm, preservePagerOnDispose) }

    val blogs = state.blogs
    // Starts on the index of the tapped post; the page count is read from the blog list.
    val pagerState = rememberPagerState(param.index) { blogs.size }
    // Keyed on pagerState, so it runs once for the pager and not on every recomposition.
    LaunchedEffect(pagerState) {
        // Loads more at the end, sets the index and records the view; then the page's comments load.
        val selection = PageSelectionCollector(pagerState, vm, CompleteFunctionRef, profileVm, param,
            viewModelProvider[HistoryViewModel::class], bitApp, viewModelProvider[TimelineViewModel::class],
            viewModelProvider[BlogViewModel4::class], lastPageIndex, reelState, profileState, blogs)
        // snapshotFlow emits the first page and then each change of current page; getOrNull skips
        // a page that has no blog in the list.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            blogs.getOrNull(page)?.let { CommentLoadJob(commentVm, it).runScoped(this) }
            selection.emit(page)
        }
    }
    BackHandler {
        // ReelExitEffect runs in a coroutine, so the back handler itself returns at once.
        scope.launch { ReelExitEffect(commentVm, true, param, vm, onBack, navigation, preservePagerOnDispose) }
    }

    // Keyed by blogId so a page keeps its player and state when posts are added or moved.
    VerticalPager(pagerState, Modifier.fillMaxSize().background(Color.Black), key = { blogs[it].blogId }) { page ->
        val blog = blogs[page]
        Box(Modifier.fillMaxSize()) {
            // Only the current page gets isPlayer, and only the post that was opened takes part in
            // the shared-element transition keyed by param.shareKey.
            PageVideo(
                cacheKey = "reel-${blog.blogId}",
                blog = blog,
                isMuted = muted,
                onMuteChanged = { PlaybackSoundState.setMuted(it) },
                isPlayer = page == pagerState.currentPage,
                index = page,
                goProfile = { navigation.navigateToOther(OtherPageParam(blog.userId, blog.profile, blog.nickname)) },
                sharedTransitionScope = transitionScope,
                animationState = transitionScope.rememberSharedContentState("video-${param.shareKey}"),
                animatedContentScope = animatedContentScope,
                renderInOverlay = false,
                enableSharedElement = page == param.index,
                type = ReelScreen.VideoReel,
            )
            // The caption sits 64 dp above the bottom; empty text is left out, so only the name
            // shows.
            Column(Modifier.align(Alignment.BottomStart).padding(start = 16.dp, end = 16.dp, bottom = 64.dp)) {
                Text("@" + blog.nickname, color = Color.White)
                if (blog.content.isNotEmpty()) Text(blog.content, color = Color.White)
            }
            Box(Modifier.align(Alignment.BottomEnd).padding(end = 12.dp, bottom = 120.dp)) {
                // The button only raises showShare; the sheet below picks the post on the current
                // page.
                ReelShareBtn(blog.shareCount, color = Color.White) { showShare.value = true }
            }
        }
    }
    // One sheet serves the whole pager and is bound to the blog on the current page; showShare is
    // passed in to open it.
    blogs.getOrNull(pagerState.currentPage)?.let { BlogShareSheet(it, showShare, navigation, viewModelProvider) }
}

/** The reel opened from a blog list pane: the same pager, closed through [onBack]. */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ReelDetailPage(
    param: ReelRouterParma,
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    transitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    onBack: () -> Unit,
) = ReelPage(param, navigation, viewModelProvider, transitionScope, animatedContentScope, onBack)
