/*
 * Renders an album's blogs as a scrolling feed that restores a saved scroll position, preloads
 * images for rows as they first appear, and picks a playing blog from the top visible row.
 * AlbumBlogViewModel holds the list and paging state; the page asks it for the first page on entry
 * and on pull-to-refresh, and for further pages from the list footer. BlogViewModel2 runs
 * downloads, and an effect keyed on its status closes the download popups and then shows a success
 * tip or a failure toast. The album state's current blog feeds the comment, more-actions,
 * image-download and preview dialogs, which local flags show and hide. On disposal the scroll
 * position is saved to ListPositionViewModel and the view models are cleared.
 */
package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.AppHelper
import com.zalnelix.BitApplication
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.ui.base.AppForegroundObserver
import com.zalnelix.ui.base.picturePreviewPage
import com.zalnelix.ui.common.clampedPosition
import com.zalnelix.ui.common.listFootView
import com.zalnelix.ui.common.refreshView
import com.zalnelix.ui.common.rememberLoadMoreState
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.CommentPopup
import com.zalnelix.ui.component.blogMorePopup
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.component.downLoadBlogImagePopup
import com.zalnelix.ui.component.downLoadProgressPop
import com.zalnelix.ui.widget.FloatingIconButton
import com.zalnelix.utils.ImagePreloadUtils
import com.zalnelix.viewModel.AlbumBlogViewModel
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.viewModel.BlogViewModel
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.RelationViewModel
import com.zalnelix.viewModel.ImagePreviewViewModel
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.util.clickableWithoutRipple
import app.util.toDesignWidthDp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger as LogUtils
import app.state.BlogOperation
import app.message.ResultStatus
import app.ui.theme.ExtendedTheme
import theme.TitleColor
import kotlin.math.roundToLong

/**
 * Takes its view models from the passed provider, except RelationViewModel, which comes from
 * viewModel(). All UI flags are remembered locally, so they start from their defaults each time
 * the page enters composition.
 */
@Composable
fun AlbumBlogPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    albumId: Long,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    val vm = viewModelProvider[AlbumBlogViewModel::class]
    // The collected album state drives the list, the title count, the footer and the first-page
    // checks below.
    val state by vm.state.collectAsState()
    val imagePreviewVm = viewModelProvider[ImagePreviewViewModel::class]
    val searchVm = viewModelProvider[SearchViewModel::class]
    val profileVm = viewModelProvider[ProfileViewModel::class]
    // The no-op loadMore means this state only supplies the nestedScrollConnection given to
    // refreshView; further pages are requested from the list footer instead.
    val loadMoreState = rememberLoadMoreState(loadMore = {})
    val atVm = viewModelProvider[BlogViewModel2::class]
    val atState by atVm.state.collectAsState()
    val commentVm = viewModelProvider[CommentViewModel::class]
    val commentState by commentVm.stateFlow().collectAsState()
    viewModelProvider[BlogViewModel::class].blog.collectAsState()
    val blogDetailsVm = viewModelProvider[BlogDetailsViewModel::class]
    val publishVm = viewModelProvider[PublishViewModel::class]
    val blogVm4 = viewModelProvider[BlogViewModel4::class]
    var videoDuration by remember { mutableLongStateOf(0L) }
    val operation = remember { mutableStateOf(BlogOperation.None) }
    val isProcessing = remember { mutableStateOf(false) }
    val selectedIndex = remember { mutableIntStateOf(0) }
    val isEditing = remember { mutableStateOf(false) }
    val isSelecting = remember { mutableStateOf(false) }
    val inputText = remember { mutableStateOf("") }
    var showMoreMenu by remember { mutableStateOf(false) }
    val showPreview = remember { mutableStateOf(false) }
    val previewUrl = remember { mutableStateOf("") }

    val listPositionVm = viewModelProvider[ListPositionViewModel::class]
    val savedIndex by listPositionVm.indexState.collectAsState()
    val savedOffset by listPositionVm.offsetState.collectAsState()
    // Saved position clamped to the current list size
    val position = remember(state.blogs.isEmpty(), savedIndex, savedOffset) {
        // Keyed on emptiness rather than size, so the position is recomputed when the list first
        // fills or empties, or when the saved values change, but not on each page appended. For
        // example, with a saved index of 12 the position is clamped against size 0 at first, and
        // clamped again once the first page arrives.
        clampedPosition(savedIndex, savedOffset, state.blogs.size)
    }
    // A new LazyListState is built whenever the position keys change, and each LaunchedEffect
    // keyed on listState restarts to observe the new instance.
    val listState = remember(state.blogs.isEmpty(), position.index, position.offset) {
        LazyListState(position.index, position.offset)
    }
    val videoManager = (LocalContext.current.applicationContext as BitApplication).videoManager
    val videoState by videoManager.playerState.collectAsState()
    var previousIndex by remember { mutableIntStateOf(0) }
    var isLottieBoxVisible by remember { mutableStateOf(false) }
    // Plain list rather than Compose state, so adding to it causes no recomposition; it records
    // the row indexes whose images were already handed to preloadImages.
    val historyCache = remember { ArrayList<Int>() }
    val coroutineScope = rememberCoroutineScope()
    var downLoadVisible by remember { mutableStateOf(false) }
    var showDownloadImages by remember { mutableStateOf(false) }
    var downLoadSuccessTips by remember { mutableStateOf(false) }
    var showVideoDownload by remember { mutableStateOf(false) }
    var showReport by remember { mutableStateOf(false) }
    val showCommentPopup = remember { mutableStateOf(false) }
    val followVm: RelationViewModel = viewModel()
    // Passed as the key suffix to preloadImages, playVideo and every item, so all three use the
    // same suffix for this page.
    val ImageKeySuffix = "AlbumBlogPage"

    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
            previousIndex = index
        }
    }
    LaunchedEffect(listState) {
        // Each layout change preloads only rows not seen before. For example, visible [0,1,2] on
        // first layout sends all three, and a later [1,2,3] sends only 3.
        snapshotFlow { listState.layoutInfo }.collect { layoutInfo ->
            val visibleIndexes = layoutInfo.visibleItemsInfo.map { it.index }
            val newIndexes = visibleIndexes.filter { it !in historyCache }
            historyCache.addAll(newIndexes)
            // getOrNull drops indexes past the end of the blog list, such as the footer item at
            // index blogs.size, although that index still goes into the cache.
            vm.preloadImages(albumId, newIndexes.mapNotNull { state.blogs.getOrNull(it) }, ImageKeySuffix)
            isLottieBoxVisible = false
        }
    }
    LaunchedEffect(listState) {
        // Forwards every scroll offset change to the view model, with no throttling.
        snapshotFlow { listState.firstVisibleItemScrollOffset }.collect { offset ->
            vm.updateScrollOffset(offset)
        }
    }
    val context = LocalContext.current
    // Runs once per entry: loads the first page, preloads its images, and uses the first blog to
    // choose the initial playing blog. An empty first page leaves the playing blog unchanged.
    LaunchedEffect(Unit) {
        vm.getAlbumBlogs(albumId, false) { list ->
            ImagePreloadUtils.preload(list)
            val first = list.firstOrNull()
            if (first != null) {
                // Only video-like blogs start playing
                if (first.type.toInt() != 4 && first.type.toInt() != 5 &&
                    first.type.toInt() != 10 && first.type.toInt() != 11
                ) {
                    vm.setPlayingBlog(null)
                } else {
                    vm.setPlayingBlog(first)
                }
            }
        }
        // Passes the album info currently in state together with the album id.
        vm.loadAlbumDetail(state.albumInfo, albumId)
    }
    DisposableEffect(Unit) {
        // Only the last onDispose block is registered, so all cleanup runs in this one block
        onDispose {
            // Saved before the view models are cleared, so the index and offset collected above
            // can restore the list on the next entry.
            listPositionVm.savePosition(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
            historyCache.clear()
            blogVm4.clear()
            vm.clear()
        }
    }
    // Keyed on status alone, so it acts only when the status changes while the downloaded count
    // equals the total. With a total of 3 and 2 done, a status change is ignored until it changes
    // again after the third finishes.
    LaunchedEffect(atState.status) {
        if (atState.downloadedCount == atState.totalCount) {
            when (atState.status) {
                ResultStatus.Success -> {
                    downLoadVisible = false
                    showVideoDownload = false
                    downLoadSuccessTips = true
                    // Launched in the page's scope, not the effect's, so the 2-second hide and
                    // reset still run if the status changes and this effect restarts.
                    coroutineScope.launch {
                        delay(2000L)
                        downLoadSuccessTips = false
                        atVm.resetDownload()
                    }
                }
                ResultStatus.Fail -> {
                    downLoadVisible = false
                    sendToast(ToastOps("下载失败", 2000L))
                    // On failure the download state is reset at once, whereas on success the reset
                    // waits until the tip is hidden.
                    atVm.resetDownload()
                }
                ResultStatus.Default -> {}
            }
        }
    }
    // The foreground and background callbacks only write log lines.
    AppForegroundObserver(onForeground = {
        LogUtils.d(LogTag.Blog, "\u2705 App 回到前台")
    }, onBackground = {
        LogUtils.d(LogTag.Blog, "\ud83d\udeab App 进入后台")
    })
    // derivedStateOf limits recomposition to changes of visibility: scrolling from index 0 to 1
    // shows the button, but 1 to 5 changes nothing.
    val firstVisibleIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
    val showTopButton by remember { derivedStateOf { firstVisibleIndex > 0 } }
    LaunchedEffect(listState) {
        // The pair also emits on offset changes; mapping to the blog at the top index and
        // distinctUntilChanged reduce this to one emission per change of the top blog.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .map { (index, _) -> state.blogs.getOrNull(index) }
            .filterNotNull()
            .distinctUntilChanged()
            .collect { blog -> vm.setPlayingBlog(blog) }
    }
    // Reruns playVideo whenever the playing blog read at composition differs from the previous
    // key.
    LaunchedEffect(vm.playingBlog) {
        vm.playVideo(vm.playingBlog, videoManager, ImageKeySuffix)
    }
    Scaffold(
        modifier = Modifier.fillMaxHeight().fillMaxWidth(),
        floatingActionButton = {
            if (showTopButton) {
                FloatingIconButton(
                    Modifier.padding(bottom = 60.dp),
                    painterResource(R.drawable.ic_blog_top)
                ) {
                    // Launched in the page scope because animateScrollToItem suspends and the
                    // click handler cannot.
                    coroutineScope.launch { listState.animateScrollToItem(0) }
                }
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            // The title appends the album count in parentheses, so a count of 7 gives the
            // follow_work string followed by " (7)".
            commonTopBar(
                modifier = Modifier,
                pageTitle = stringResource(R.string.follow_work) + " (" + state.count + ")",
                titleColor = TitleColor,
                navigateToBack = { navController.navigateBack() },
                showDefaultMenuIcon = true,
                hideTryPageTitle = true,
                actionContent = {
                    Row {
                        showSvgIcon(
                            path = "svg/album_add.svg",
                            contentDescription = "",
                            svgColor = ExtendedTheme.colors.hint,
                            modifier = Modifier
                                .size(36.toDesignWidthDp())
                                .clickableWithoutRipple {
                                    // Reads the view model's state at click time instead of the
                                    // collected value. Permission values without a branch here,
                                    // such as 2, make the click do nothing.
                                    when (vm.state.value.followPermission.toInt()) {
                                        1 -> {
                                            // Checks the current user against the author of the
                                            // first blog in the list.
                                            if (UserStore.currentUser.userId == state.blogs.firstOrNull()?.userId) {
                                                publishVm.setFollowAlbumId(albumId)
                                                AppRouteActions(navController).toPublishPage()
                                            } else {
                                                sendToast(ToastOps("此动态仅自己可以跟随", 2000L))
                                            }
                                        }
                                        3 -> {
                                            // Requires both relation and mutual to be 1 on the
                                            // first blog.
                                            if (state.blogs.firstOrNull()?.relation == 1 && state.blogs.firstOrNull()?.mutual == 1) {
                                                publishVm.setFollowAlbumId(albumId)
                                                AppRouteActions(navController).toPublishPage()
                                            } else {
                                                sendToast(ToastOps("此动态仅好友可以跟随", 2000L))
                                            }
                                        }
                                        4 -> {
                                            // Requires only relation to be 1 on the first blog.
                                            if (state.blogs.firstOrNull()?.relation == 1) {
                                                publishVm.setFollowAlbumId(albumId)
                                                AppRouteActions(navController).toPublishPage()
                                            } else {
                                                sendToast(ToastOps("此动态仅粉丝可以跟随", 2000L))
                                            }
                                        }
                                        // Opens the publish page with no relation check.
                                        5 -> {
                                            publishVm.setFollowAlbumId(albumId)
                                            AppRouteActions(navController).toPublishPage()
                                        }
                                    }
                                }
                        )
                        Spacer(modifier = Modifier.size(16.dp))
                    }
                })
            // Refresh passes an empty callback, so unlike the entry load it neither preloads
            // images nor picks a playing blog.
            refreshView(
                modifier = Modifier
                    .nestedScroll(loadMoreState.nestedScrollConnection)
                    .fillMaxHeight()
                    .fillMaxWidth(),
                onRefresh = {
                    vm.getAlbumBlogs(albumId, false) {}
                },
                content = {
                    Surface(
                        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        if (state.blogs.isNotEmpty()) {
                            // Only types 4 and 5 copy the first blog's duration into
                            // videoDuration.
                            if (state.blogs.first().type.toInt() == 4 || state.blogs.first().type.toInt() == 5) {
                                videoDuration = state.blogs.first().duration
                            }
                            LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                                val list = state.blogs
                                // Keys by blog id so rows keep their composition state when the
                                // list is refreshed or extended.
                                itemsIndexed(list, key = { _, item -> item.id }) { index, blog ->
                                    AlbumBlogItem(
                                        index, blog, list, vm, ImageKeySuffix, videoManager, navController,
                                        viewModelProvider, sharedTransitionScope, animatedContentScope, blogVm4,
                                        coroutineScope, listState, searchVm, videoState, state
                                    )
                                }
                                item {
                                    // The footer requests the next page with true; images are
                                    // preloaded only while an activity is current.
                                    listFootView(state.hasMore, state.footStatus) {
                                        vm.getAlbumBlogs(albumId, true) { list ->
                                            if (AppHelper.currentActivity != null) {
                                                ImagePreloadUtils.preload(list)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (state.pageStatus < 0) {
                            Text("")
                        }
                        // The popup is composed only when its flag is set and the album state has
                        // a current blog.
                        if (showCommentPopup.value) {
                            vm.state.value.currentBlog?.let { blog ->
                                CommentPopup(
                                    showCommentPopup.value,
                                    blog,
                                    commentVm,
                                    commentState,
                                    navController,
                                    viewModelProvider,
                                    { url: String ->
                                        showPreview.value = true
                                        // Setting the URL with the flag above opens the preview
                                        // dialog further down.
                                        previewUrl.value = url
                                    },
                                    { userId: Long ->
                                        if (userId == UserStore.currentUser.userId) {
                                            // The current user's own id goes to the profile page,
                                            // and any other id goes to that user's page.
                                            AppRouteActions(navController).navigateTo(NavigationItem.NewProfilePage)
                                        } else {
                                            AppRouteActions(navController).toOtherPage(OtherPageParam(userId))
                                        }
                                    },
                                    commentState.commentCount,
                                    { showCommentPopup.value = false },
                                    { }
                                )
                            }
                        }
                        // Composed whenever a current blog exists; whether the menu shows is
                        // decided by showMoreMenu, which is passed in.
                        vm.state.value.currentBlog?.let { blog ->
                            blogMorePopup(
                                navController,
                                viewModelProvider,
                                showMoreMenu,
                                { showMoreMenu = false },
                                { showReport = true },
                                { showMoreMenu = false },
                                { vm.updateBlog(it) },
                                true,
                                {
                                    showMoreMenu = false
                                    vm.deleteBlog(atState.blogId)
                                },
                                { showMoreMenu = false },
                                {
                                    showMoreMenu = false
                                    // Types 2 and 3 open the image picker, types 4 and 5 start a
                                    // video download, and other types close the menu only.
                                    if (blog.type > 1) {
                                        when (blog.type.toInt()) {
                                            2, 3 -> showDownloadImages = true
                                            4, 5 -> {
                                                showDownloadImages = false
                                                showVideoDownload = true
                                                // Progress for this download is shown by
                                                // downLoadProgressPop at the end of the page.
                                                atVm.download(
                                                    url = blog.resource.videoUrl,
                                                    title = blog.nickname,
                                                    content = blog.content,
                                                    mimeType = "video/mp4"
                                                )
                                            }
                                        }
                                    }
                                }
                            )
                        }
                        if (showReport) {
                            reportPopup(viewModelProvider) { showReport = false }
                        }
                        if (showPreview.value) {
                            Dialog(
                                onDismissRequest = { showPreview.value = false },
                                properties = DialogProperties(
                                    dismissOnClickOutside = true,
                                    usePlatformDefaultWidth = false
                                )
                            ) {
                                // Shows a single-entry list at index 0 built from the URL chosen
                                // in the comment popup.
                                picturePreviewPage(
                                    0,
                                    listOf(PicturePreviewParam(2, url = previewUrl.value)),
                                    navController,
                                    true
                                ) {
                                    showPreview.value = false
                                }
                            }
                        }
                        // Composed whenever a current blog exists, with visibility controlled by
                        // showDownloadImages.
                        vm.state.value.currentBlog?.let { blog ->
                            downLoadBlogImagePopup(
                                blog.resource.images,
                                { images: List<String> ->
                                    showMoreMenu = false
                                    showDownloadImages = false
                                    downLoadVisible = true
                                    // The total is set before the downloads start so the status
                                    // effect can compare counts; picking 3 images sets the total
                                    // to 3, and one download is started per URL.
                                    atVm.setDownloadTotal(images.size)
                                    for (url in images) {
                                        atVm.download(
                                            url = url,
                                            title = state.currentBlog?.nickname.toString(),
                                            content = state.currentBlog?.content.toString(),
                                            mimeType = "image/jpeg",
                                            onResult = { }
                                        )
                                    }
                                },
                                showDownloadImages,
                                { showDownloadImages = false }
                            )
                        }
                        // Progress is rounded to a whole number before display, so 42.6 shows as
                        // 43.
                        downLoadProgressPop(showVideoDownload, atState.progress.roundToLong()) {
                            // Cancels the running download and hides the progress popup in the
                            // same click.
                            atVm.cancelDownload()
                            showVideoDownload = false
                        }
                    }
                }
            )
        }
    }
}
