package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.tencent.QQShare
import com.zalnelix.repository.tencent.QQShareListener
import com.zalnelix.repository.wxOpen.WxShare
import com.zalnelix.router.AppNavigator
import com.zalnelix.ui.common.ShareDialog
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.publish.PublishDialog
import com.zalnelix.viewModel.blog.BlogViewModel
import com.zalnelix.viewModel.CommonViewModel
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.VideoPlayerViewModel
import com.zalnelix.viewModel.blog.EventsBlogViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.util.clickableWithoutRipple as click
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.Logger as AppLog
import logging.LogTag as LogType
import model.BlogMenu
import app.dto.resp.Blog
import share.ShareLinks
import theme.AppTheme

/**
 * Lists the events of one tag in three sub-tabs (0 hot, 1 latest, 2 selected), pages them as the
 * footer comes into view, and keeps scroll position and video state across leaving and returning.
 */
@OptIn(ExperimentalSharedTransitionApi::class, FlowPreview::class)
@Composable
fun EventsBlogPage(
    tagId: Long,
    navCtrl: AppNavigator,
    viewModelProvider: ViewModelProvider,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope
) {
    val context = LocalContext.current
    val vm: EventsBlogViewModel = viewModel()
    // The "events" key gives this page its own player model, apart from any made with the default
    // key in the same store owner.
    val videoPlayerVm: VideoPlayerViewModel = viewModel(key = "events")

    val state by vm.uiState.collectAsState()
    // These models come from the shared provider, so their state is shared with other screens.
    val publishVm = viewModelProvider[PublishViewModel::class]
    var blacklistDown by remember { mutableStateOf(false) }
    val blogVm = viewModelProvider[BlogViewModel::class]
    val commonVm = viewModelProvider[CommonViewModel::class]
    val searchVm = viewModelProvider[SearchViewModel::class]
    val localMenuVisible = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        vm.loadTag(tagId)
        videoPlayerVm.initPlayer(context, videoPlayerVm.playerConfig)
    }

    // Starts from the position saved on dispose, so returning to the page restores the scroll.
    val listState =
        remember {
            LazyListState(
                vm.scrollIndex.value,
                vm.scrollOffset.value
            )
        }

    // Load the next page once the footer is the last item of the list
    LaunchedEffect(listState) {
        // state is a delegated State, so this long-lived collector reads the current tab, page and
        // list at each emission, not those of first composition.
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo
        }.collect { visibleItems ->
            val lastVisibleItem = visibleItems.lastOrNull()
            val totalItemsCount = listState.layoutInfo.totalItemsCount

            // The footer exists only when the list holds at least 3 items, so a shorter list never
            // asks for more.
            if (totalItemsCount > 0 &&
                lastVisibleItem?.key == "footer" &&
                lastVisibleItem.index == totalItemsCount - 1
            ) {
                AppLog.i(
                    LogType.HTTP,
                    "EventsBlogPage 列表层加载更多"
                )
                when (state.tabIndex) {
                    0 -> vm.loadHot(tagId, state.hotPage)
                    // The latest tab pages by the createTime of its last blog; 0 when the list is
                    // empty asks for the first page.
                    1 -> vm.loadLatest(tagId, state.latestBlogs.lastOrNull()?.createTime ?: 0L)
                    2 -> vm.loadSelected(tagId, state.selectedPage)
                    else -> arrayListOf<Blog>()
                }
            }
        }
    }

    SideEffect {
        AppLog.i(
            LogType.HTTP,
            "EventsBlogPage 列表层容器进行了重组"
        )
    }

    // Reload the list whenever the sub-tab changes
    LaunchedEffect(state.tabIndex) {
        // The effect restarts on each tab change and snapshotFlow emits at once, so every switch,
        // and the first composition, loads that tab.
        snapshotFlow {
            state.tabIndex
        }.collect {
            AppLog.i(
                LogType.HTTP,
                "EventsBlogPage 列表层页面切换"
            )
            when (state.tabIndex) {
                0 -> vm.loadHot(tagId, state.hotPage)
                1 -> vm.loadLatest(tagId, state.latestBlogs.lastOrNull()?.createTime ?: 0L)
                2 -> vm.loadSelected(tagId, state.selectedPage)
                else -> arrayListOf<Blog>()
            }
        }
    }

    // distinctUntilChanged plus the 100 ms debounce means onScrollStopped runs only once scrolling
    // has been idle for 100 ms; the initial false also reports once at start.
    LaunchedEffect(listState) {
        snapshotFlow {
            listState.isScrollInProgress
        }
            .distinctUntilChanged()
            .debounce(100)
            .collect { isScrolling ->
                if (!isScrolling) {
                    vm.onScrollStopped(BlogMenu.Recommend, listState)
                }
            }
    }

    DisposableEffect(Unit) {
        onDispose {
            // Progress is saved under the current video id, or an empty id when none is playing,
            // before the player is paused.
            videoPlayerVm.player.let { videoPlayer ->
                videoPlayer?.saveProgress(videoPlayerVm.player?.currentVideoId ?: "")
            }
            videoPlayerVm.player?.pause()

            // -1 marks no item as playing, so no item shows as playing on return.
            vm.playingIndex.value = -1
            // Save scroll position on disposal
            vm.saveScrollIndex(listState.firstVisibleItemIndex)
            vm.saveScrollOffset(listState.firstVisibleItemScrollOffset)
        }
    }

    // Any tab other than 0–2 shows an empty list.
    val currentBlogList = when (
        state.tabIndex
    ) {
        0 -> state.hotBlogs
        1 -> state.latestBlogs
        2 -> state.selectedBlogs
        else -> arrayListOf()
    }

    Scaffold(
        modifier = Modifier
    ) { innerPadding ->
        Box(
            modifier = Modifier.statusBarsPadding()
        ) {
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.White),
                state = listState
            ) {
                item {
                    EventsHeader(
                        state.tagDetail,
                        { blacklistDown = true },
                        { navCtrl.goBack() },
                        { localMenuVisible.value = true }
                    )
                }

                item {
                    // The negative offset pulls the tab bar 10 dp up over the header; the spacer
                    // restores the gap below it.
                    Column(
                        modifier = Modifier.offset(y = (-10).dp)
                    ) {
                        EventsTabBar(state.tabIndex) { newTab ->
                            vm.switchTab(newTab)
                        }
                        Spacer(Modifier.height(10.dp))
                    }
                }

                // An empty list gets a 200 dp blank item in place of rows and no footer.
                if (currentBlogList.isEmpty()) {
                    item {
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                        )
                    }
                } else {
                    // Keys must be unique within the list and differ from "footer"; LazyColumn
                    // rejects duplicate keys.
                    itemsIndexed(
                        currentBlogList,
                        key = { _, item ->
                            item.uniqueKey
                        }
                    ) { index, blog ->
                        AppLog.i(
                            LogType.Blog,
                            "博文id：${blog.id}"
                        )
                        val videoState = vm.videoState
                        val playingIndex = vm.playingIndex
                        // One flag per blog key, made on first sight and reused across
                        // recompositions and pages.
                        val isPlaying =
                            videoPlayerVm
                                .playingStates
                                .getOrPut(blog.uniqueKey) { MutableStateFlow(false) }

                        BlogItem(
                            playingIndex = playingIndex,
                            blog = blog,
                            navCtrl = navCtrl,
                            viewModelProvider = viewModelProvider,
                            isDetail = false,
                            showFollow = false,
                            index = index,
                            displayType = state.displayType,
                            sharedTransitionScope = sharedTransitionScope,
                            animatedContentScope = animatedContentScope,
                            videoPlayerVm = videoPlayerVm,
                            videoState = videoState,
                            isPlaying = isPlaying,
                            onUpdateBlog = { newBlog ->
                                vm.updateBlog(newBlog)
                            },
                            onBlog = {},
                            onBlacklist = {},
                            onSearch = { tag, id ->
                                blogVm.searchByTag(tag, id, 0) {
                                    searchVm.selectTab(1)
                                }
                            },
                            onLike = { newBlog ->
                                newBlog.likeCount = newBlog.likeCount + 1
                                vm.updateBlog(newBlog)
                            }
                        )
                    }
                }

                // Footer that triggers loading more
                if (currentBlogList.size >= 3) {
                    item(key = "footer") {
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(Modifier.size(24.dp))
                        }
                    }
                }
            }

            Box(
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 40.dp)
                        .clip(CircleShape)
                        .background(colorResource(R.color.black_40))
                        .padding(horizontal = 24.dp, vertical = 16.dp)
                        .click {
                            // The tag is put on the shared publish model before navigating, so the
                            // publish screen starts with this event.
                            publishVm.setEventTag(state.tagDetail)
                            AppNavigator(navCtrl)
                                .toPublish()
                        }
            ) {
                Row {
                    SvgIcon(
                        "svg/ic_events_add.svg",
                        modifier = Modifier.size(dimensionResource(R.dimen.icon_size_16)),
                        tint = AppTheme.colors.iconTint
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = "参与活动",
                        style =
                            MaterialTheme.typography.bodySmall.copy(
                                color = colorResource(R.color.white),
                                fontWeight = FontWeight.Light,
                                lineHeight = 14.sp
                            )
                    )
                }
            }

            ShareDialog(
                visible = localMenuVisible.value,
                showDelete = false,
                navCtrl = navCtrl,
                onWechatFriend = {
                    WxShare.shareEvent(
                        state.tagDetail,
                        ShareLinks.eventLink(tagId),
                        0
                    ) { }
                },
                onWechatMoments = {
                    WxShare.shareEvent(
                        state.tagDetail,
                        ShareLinks.eventLink(tagId),
                        1
                    ) { }
                },
                onQQ = {
                    QQShare.shareToQQ(
                        context,
                        state.tagDetail,
                        ShareLinks.eventLink(tagId),
                        object : QQShareListener() {}
                    )
                },
                onQzone = {
                    QQShare.shareToQzone(
                        context,
                        state.tagDetail,
                        ShareLinks.eventLink(tagId),
                        object : QQShareListener() {}
                    )
                },
                onCancel = { localMenuVisible.value = false },
                onDismiss = { localMenuVisible.value = false }
            )

            // Shown while blacklistDown is true; the header's first callback opens it and
            // dismissing clears it.
            PublishDialog(
                blacklistDown,
                state.tagDetail
            ) { blacklistDown = false }
        }
    }
}
