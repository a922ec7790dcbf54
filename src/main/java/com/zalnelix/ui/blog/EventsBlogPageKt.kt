/*
 * Shows one event tag's posts as a scrolling feed with a header, a three-way tab bar, a paging
 * footer, a floating join button and share and rule dialogs. Loads are started by effects: one for
 * the first entry, one for each tab switch and one when the footer comes into view. The current
 * tab then picks which of three lists in the view model's state the LazyColumn draws. Scroll
 * position is written back to the view model on leaving and read again to seed a new
 * LazyListState. Which video plays is settled after scrolling stops, through refreshPlayIndex and
 * per-post readiness flows in the player view model.
 */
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
import com.zalnelix.BitApplication
import com.zalnelix.repository.tencent.TencentShareHelper as QQShare
import com.zalnelix.repository.tencent.TencentUiListener as QQShareListener
import com.zalnelix.repository.wxOpen.WeChatSdkManager as WxShare
import com.zalnelix.router.AppRouteActions as AppNavigator
import com.zalnelix.ui.common.ShareDialog
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.blog.newRecommon.renderBlogItemScreen
import com.zalnelix.ui.publish.EventsRulePop as PublishDialog
import com.zalnelix.ui.blog.EventListCard as EventsHeader
import com.zalnelix.ui.blog.EventsMenu as EventsTabBar
import com.zalnelix.viewModel.CommonViewModel
import com.zalnelix.viewModel.VideoPlayerViewModel
import com.zalnelix.viewModel.blog.BlogViewModel as EventsBlogViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.util.clickableWithoutRipple as click
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.Logger as AppLog
import logging.LogTag as LogType
import app.state.BlogListType
import app.dto.resp.Blog
import app.message.ShareUrls
import theme.AppTheme

/**
 * Lists the events of one tag in three sub-tabs (0 official, 1 latest, 2 hot), pages them as the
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
    // Both use the screen's default ViewModel store, and the "events" key keeps this player view
    // model apart from any other keyed instance in that store.
    val vm: EventsBlogViewModel = viewModel()
    val videoPlayerVm: VideoPlayerViewModel = viewModel(key = "events")

    val state by vm.state.collectAsState()
    // Taken from the provider passed in, so these are the instances other screens get from that
    // provider; the join button hands the tag to the publish screen through publishVm.
    val publishVm = viewModelProvider[PublishViewModel::class]
    // Controls the rule dialog at the bottom: the header's first callback sets it and the dialog's
    // dismiss lambda clears it.
    var blacklistDown by remember { mutableStateOf(false) }
    val commonVm = viewModelProvider[CommonViewModel::class]
    // Controls the share dialog; it is held as a MutableState object and read through .value
    // rather than delegated.
    val localMenuVisible = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the page enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        vm.loadTopicById(tagId)
        videoPlayerVm.initPlayer(context, videoPlayerVm.onVideoReady)
    }

    // Built once per composition lifetime from the saved index and offset; leaving at item 5
    // scrolled 120 px makes the next visit start with LazyListState(5, 120).
    val listState =
        remember {
            LazyListState(
                vm.tagIndex.value,
                vm.tagOffset.value
            )
        }

    // Load the next page once the footer is the last item of the list
    LaunchedEffect(listState) {
        // Emits again each time the set of visible items changes, so the check below runs on every
        // scroll step that brings a different item into view.
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo
        }.collect { visibleItems ->
            val lastVisibleItem = visibleItems.lastOrNull()
            // The count covers the header, the tab bar, the posts and the footer.
            val totalItemsCount = listState.layoutInfo.totalItemsCount

            // With 10 posts there are 13 items and the footer sits at index 12, so it passes once
            // the footer is the last visible item; any new emission that still meets the test
            // makes the call again.
            if (totalItemsCount > 0 &&
                lastVisibleItem?.key == "footer" &&
                lastVisibleItem.index == totalItemsCount - 1
            ) {
                AppLog.i(
                    LogType.HTTP,
                    "EventsBlogPage 列表层加载更多"
                )
                // Official and hot tabs page by the page numbers in state, while the latest tab
                // pages by the createTime of its last post, or 0L when that list is empty.
                when (state.tabIndex) {
                    0 -> vm.loadOfficialPage(tagId, state.officialPageNO)
                    1 -> vm.loadLatestByTime(tagId, state.newBlogList.lastOrNull()?.createTime ?: 0L)
                    2 -> vm.loadTagPage(tagId, state.hotPageNO)
                    else -> arrayListOf<Blog>()
                }
            }
        }
    }

    // Runs after every successful recomposition of this page, so each log line marks one
    // recomposition.
    SideEffect {
        AppLog.i(
            LogType.HTTP,
            "EventsBlogPage 列表层容器进行了重组"
        )
    }

    // Reload the list whenever the sub-tab changes
    LaunchedEffect(state.tabIndex) {
        // The effect restarts for each new tab, and snapshotFlow emits the current value at once,
        // so the current tab loads on first entry as well as after every switch.
        snapshotFlow {
            state.tabIndex
        }.collect {
            AppLog.i(
                LogType.HTTP,
                "EventsBlogPage 列表层页面切换"
            )
            when (state.tabIndex) {
                0 -> vm.loadOfficialPage(tagId, state.officialPageNO)
                1 -> vm.loadLatestByTime(tagId, state.newBlogList.lastOrNull()?.createTime ?: 0L)
                2 -> vm.loadTagPage(tagId, state.hotPageNO)
                else -> arrayListOf<Blog>()
            }
        }
    }

    // listState is remembered, so this collector lives as long as the page. distinctUntilChanged
    // drops repeated values, and debounce(100) waits for 100 ms without change. A scroll that
    // stops and restarts within that time therefore never reaches refreshPlayIndex.
    LaunchedEffect(listState) {
        snapshotFlow {
            listState.isScrollInProgress
        }
            .distinctUntilChanged()
            .debounce(100)
            .collect { isScrolling ->
                if (!isScrolling) {
                    vm.refreshPlayIndex(BlogListType.Other, listState)
                }
            }
    }

    DisposableEffect(Unit) {
        onDispose {
            // The playing blog's video, or an empty id when none is playing, is paused.
            videoPlayerVm.playerController?.pause(vm.tempMostVisibleMediaItem?.uuid ?: "")

            // List positions start at 0, so -1 matches no item and no post counts as playing on
            // return until refreshPlayIndex picks one.
            vm.playIndex.value = -1
            // Save scroll position on disposal
            vm.setTagIndex(listState.firstVisibleItemIndex)
            // These two values are the ones the remembered LazyListState reads on the next visit.
            vm.setTagOffset(listState.firstVisibleItemScrollOffset)
        }
    }

    // Any tab value other than 0 to 2 gives an empty list, which shows the blank spacer and no
    // footer.
    val currentBlogList = when (
        state.tabIndex
    ) {
        0 -> state.officialBlogList
        1 -> state.newBlogList
        2 -> state.hotBlogList
        else -> arrayListOf()
    }

    Scaffold(
        modifier = Modifier
    ) { innerPadding ->
        Box(
            modifier = Modifier.statusBarsPadding()
        ) {
            // Items run header, tab bar, then posts (or the blank spacer), then the footer, so a
            // post's position in currentBlogList is two less than its LazyColumn index.
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .background(Color.White),
                state = listState
            ) {
                item {
                    EventsHeader(
                        state.eventsBean,
                        { blacklistDown = true },
                        { navCtrl.navigateBack() },
                        { localMenuVisible.value = true }
                    )
                }

                item {
                    // The offset draws the tab bar 10 dp higher without changing the space it
                    // takes in the list.
                    Column(
                        modifier = Modifier.offset(y = (-10).dp)
                    ) {
                        EventsTabBar(state.tabIndex) { newTab ->
                            vm.setStateIndex(newTab)
                        }
                        Spacer(Modifier.height(10.dp))
                    }
                }

                // With no posts a 200 dp blank spacer stands in, and the footer is left out
                // because it needs at least three posts.
                if (currentBlogList.isEmpty()) {
                    item {
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(200.dp)
                        )
                    }
                } else {
                    // Compose requires item keys to be unique within the list, so two posts with
                    // the same uniqueKey would throw here.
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
                        val playingIndex = vm.playIndex
                        // getOrPut stores a new false flow in the player view model's map the
                        // first time a key appears, so this item and the player share that flow.
                        val isPlaying =
                            videoPlayerVm
                                .videoReadyMap
                                .getOrPut(blog.uniqueKey) { MutableStateFlow(false) }
                                .collectAsState()

                        // The feed's renderer draws the post; tapping it opens the post.
                        val videoManager = (context.applicationContext as BitApplication).videoManager
                        // isPlaying is true only when the post's video is ready and playIndex
                        // equals its position in currentBlogList; with playIndex 3, only the item
                        // at index 3 plays. The like handler raises likeCount on the post it is
                        // given before syncing it back, for example from 7 to 8.
                        renderBlogItemScreen(
                            isFollowed = false,
                            isVisibleToUser = true,
                            aspectRatio = 1f,
                            isPlaying = isPlaying.value && playingIndex.value == index,
                            player = videoManager.player,
                            videoManager = videoManager,
                            blog = blog,
                            navController = navCtrl,
                            viewModelProvider = viewModelProvider,
                            index = index,
                            triggerBlogVersionUpdate = state.flag,
                            imageKeySuffix = "events",
                            resKey = "",
                            sharedTransitionScope = sharedTransitionScope,
                            animatedContentScope = animatedContentScope,
                            onFollowClick = { newBlog ->
                                vm.syncBlogInList(newBlog)
                            },
                            onPinClick = {},
                            onDismissItem = {},
                            onTagSearch = { _, _ -> },
                            onLikeClick = { newBlog ->
                                newBlog.likeCount = newBlog.likeCount + 1
                                vm.syncBlogInList(newBlog)
                            }
                        )
                    }
                }

                // Footer that triggers loading more
                if (currentBlogList.size >= 3) {
                    // The key "footer" is the exact string the paging effect checks, so renaming
                    // one requires renaming the other.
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

            // Floating join button: the event is stored on publishVm before toPublish runs, so the
            // tag is already set when the publish route is opened.
            Box(
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 40.dp)
                        .clip(CircleShape)
                        .background(colorResource(R.color.black_40))
                        .padding(horizontal = 24.dp, vertical = 16.dp)
                        .click {
                            publishVm.setEventTag(state.eventsBean)
                            navCtrl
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

            // The two WeChat callbacks differ only in the third argument, 0 or 1. QQ uses
            // shareTopic and Qzone uses shareTopicText, each with an empty listener. The dialog
            // closes only through onCancel or onDismiss, since the share callbacks leave
            // localMenuVisible unchanged.
            ShareDialog(
                visible = localMenuVisible.value,
                showDelete = false,
                navCtrl = navCtrl,
                onWechatFriend = {
                    WxShare.shareTopic(
                        state.eventsBean,
                        ShareUrls.buildTopicUrl(tagId),
                        0
                    ) { }
                },
                onWechatMoments = {
                    WxShare.shareTopic(
                        state.eventsBean,
                        ShareUrls.buildTopicUrl(tagId),
                        1
                    ) { }
                },
                onQQ = {
                    QQShare.shareTopic(
                        context,
                        state.eventsBean,
                        ShareUrls.buildTopicUrl(tagId),
                        object : QQShareListener() {}
                    )
                },
                onQzone = {
                    QQShare.shareTopicText(
                        context,
                        state.eventsBean,
                        ShareUrls.buildTopicUrl(tagId),
                        object : QQShareListener() {}
                    )
                },
                onCancel = { localMenuVisible.value = false },
                onDismiss = { localMenuVisible.value = false }
            )

            // Shown while blacklistDown is true; its last lambda clears the flag to close it.
            PublishDialog(
                blacklistDown,
                state.eventsBean
            ) { blacklistDown = false }
        }
    }
}
