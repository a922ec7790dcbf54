/*
 * Shows one party's detail page as a lazy list with a header, a pinned tab row and detail, rules
 * and awards sections, plus bottom actions, a share button and a map chooser. PartyViewModel holds
 * the loaded party, and refreshPartyComments resets it, reloads it and bumps a version counter
 * that is passed to the comment section. Reloads happen on entry, when the chat navigator's saved
 * state sets a flag to true, and on later resumes when no comment is loaded. Tab selection flows
 * both ways: tapping a tab scrolls the list through scrollListToTab, and scrolling updates the tab
 * through TabScrollFlowCollector.
 */
package com.zalnelix.ui.party.UserPartyDetail

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.show
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BusDetailParam
import com.zalnelix.router.PartyCommentParam
import com.zalnelix.ui.common.LoadingDialog
import com.zalnelix.ui.common.ShareDialog
import com.zalnelix.ui.profile.BitEqualWidthTabs
import com.zalnelix.viewModel.party.PartyViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import app.map.MapAppLauncher
import app.map.MapChooseBottomSheet as MapAppPopup
import app.bus.apply.FindPartyDetail
import theme.AppTheme
import theme.primaryColor as PrimaryColor

/**
 * Key of a Boolean in the chat navigator's saved state. This screen watches it, and
 * RefreshFlowCollector writes false after each reload it triggers.
 */
internal const val PARTY_COMMENT_REFRESH_KEY = "party_comment_refresh_key"

/**
 * The three default callbacks navigate through a new AppRouteActions built on navController;
 * callers can replace them to handle comment, bus and image taps themselves. A partyId of 0 is
 * treated as no party, and every reload path below skips it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, FlowPreview::class)
@Composable
fun UserPartyDetailPage(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    partyId: Int,
    isComeFromFeed: Boolean = false,
    customCommentBtnClick: (PartyCommentParam) -> Unit = { AppRouteActions(navController).navigateToComments(it.id) },
    customPartyItemClick: (BusDetailParam) -> Unit = { AppRouteActions(navController).navigateToParam(it) },
    onShowImageDialog: (Int, List<String>) -> Unit = { index, imgData ->
        AppRouteActions(navController).navigateToImages(index, imgData)
    },
) {
    // ViewModelProvider returns the instance cached in its store, so the party state lives as long
    // as that store, not as long as this composable.
    val partyViewModel = viewModelProvider[PartyViewModel::class.java]
    // partyState is a delegated State, so each read returns the latest value, even inside click
    // lambdas and the lifecycle observer, instead of a captured copy.
    val partyState by partyViewModel.partyState.collectAsState()

    // Tab 定义
    val tabTitles = listOf("详情内容", "活动规则", "活动奖项")
    // Written both by tab taps and by TabScrollFlowCollector, so the highlighted tab follows
    // whichever wrote last.
    val selectedTab = remember { mutableIntStateOf(0) }

    // 状态
    val commentRefreshVersion = remember { mutableIntStateOf(0) }
    val isShowSignUpAddressPop by remember { mutableStateOf(false) }
    val isSigningUp by remember { mutableStateOf(false) }
    // Used by the map chooser sheet; skipping the partially expanded state makes it open straight
    // to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The sticky tab row animates its top padding to this inset once the header has scrolled away.
    val statusBarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    // sticky 行高度
    val stickyTabRowHeight = remember { mutableIntStateOf(0) }

    // Past the header item the sticky tabs get status bar padding
    val isPastHeader by remember {
        // True once item 2 or later is first, or the tab row at index 1 has moved by any pixel:
        // index 1 with offset 0 gives false, and offset 5 gives true. derivedStateOf makes readers
        // recompose only when the Boolean flips, not on every scrolled pixel.
        derivedStateOf {
            lazyListState.firstVisibleItemIndex > 1 ||
                (lazyListState.firstVisibleItemIndex == 1 && lazyListState.firstVisibleItemScrollOffset > 0)
        }
    }
    // Moves the tab row's top padding between 0 and the status bar height over 200 ms, so the row
    // does not jump when it starts to pin.
    val stickyHeaderPadding by animateDpAsState(
        targetValue = if (!isPastHeader) 0.dp else statusBarHeight,
        animationSpec = tween(durationMillis = 200),
        label = "StickyHeaderPadding",
    )

    val lifecycleOwner = LocalLifecycleOwner.current
    // Set by the share button and cleared by the last ShareDialog callback.
    var showShareDialog by remember { mutableStateOf(false) }
    // The first ON_RESUME after entering is skipped
    var isFirstResume by remember(partyId) { mutableStateOf(true) }

    // 加载 party id
    LaunchedEffect(partyId) { refreshPartyComments(partyId, partyViewModel, commentRefreshVersion) }

    // Restarts when the navigator or party id changes. With no navigator or saved state handle,
    // the chain yields null and nothing is collected. The StateFlow starts at false, so nothing
    // reloads until the key is set to true.
    LaunchedEffect(navController.getChatNavigator(), partyId) {
        navController.getChatNavigator()?.savedStateHandle
            ?.getStateFlow(PARTY_COMMENT_REFRESH_KEY, false)
            ?.collect(RefreshFlowCollector(partyId, navController, partyViewModel, commentRefreshVersion))
    }

    // Keyed on partyId too, so the observer is swapped for one that sees the new id.
    DisposableEffect(lifecycleOwner, partyId) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && partyId != 0) {
                // Adding an observer to a resumed lifecycle delivers ON_RESUME at once, and the
                // LaunchedEffect above has already loaded the party, so this skip avoids a second
                // load at entry. The flag is remembered per partyId, so a new id skips once more.
                if (isFirstResume) {
                    isFirstResume = false
                    return@LifecycleEventObserver
                }
                // Later resumes reload only while no comment is loaded; a page that already has
                // its comment keeps its data.
                if (partyState.currentPartyComment == null) {
                    refreshPartyComments(partyId, partyViewModel, commentRefreshVersion)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returning the handle ties observer removal to this effect leaving composition or its
        // keys changing.
        LifecycleObserverHandle(lifecycleOwner, observer)
    }

    LaunchedEffect(lazyListState) {
        // flowWithLifecycle pauses collection below STARTED. debounce(100) passes an index only
        // after it has held for 100 ms, so a fling or a tab jump updates the tab once it settles.
        snapshotFlow { lazyListState.firstVisibleItemIndex }
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .debounce(100L)
            .collect(TabScrollFlowCollector(selectedTab))
    }

    val context = LocalContext.current

    // 地图弹窗状态
    var isShowMapPopup by remember { mutableStateOf(false) }
    // Installed map apps are queried once and kept for this composition; an app installed while
    // the page is open shows up only after the page is recreated.
    val installedMapApps by remember { mutableStateOf(MapAppLauncher.getInstalledApps(context)) }

    Scaffold(
        modifier = Modifier.navigationBarsPadding(),
        topBar = {},
        bottomBar = {
            if (!isComeFromFeed) {
                // Bottom actions are hidden when the page is opened from the feed.
                PartyDetailBottomBtn(
                    currentParty = partyState.currentParty,
                    onItemClick = {
                        if (UserStore.getUserId() > 0L) {
                            // Needs a user id above zero; with 0 or less, the user is sent back to
                            // the root route instead.
                            partyViewModel.collectParty()
                        } else {
                            AppRouteActions(navController).navigateBackToRoot()
                        }
                    },
                    navToPartyCommentCompose = {
                        AppRouteActions(navController).navigateToPartyCommentList(partyState.currentParty.id)
                    },
                    navToBuy = {
                        if (UserStore.getUserId() > 0L) AppRouteActions(navController).navigateToUserPartyBuy()
                        else AppRouteActions(navController).navigateBackToRoot()
                    },
                )
            }
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    if (UserStore.getUserId() > 0L) {
                        // Same user id check as the bottom bar: the dialog opens only for an id
                        // above zero.
                        showShareDialog = true
                    } else {
                        AppRouteActions(navController).navigateBackToRoot()
                    }
                },
                shape = CircleShape,
                containerColor = PrimaryColor,
                elevation = FloatingActionButtonDefaults.elevation(8.dp),
            ) {
                Icon(Icons.Filled.Share, contentDescription = null)
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Item order matters: scrollListToTab and TabScrollFlowCollector hard-code the indexes
            // 0 header, 1 tab row, 2 detail, 3 details info, 4 rules and 5 awards. Inserting or
            // splitting an item shifts every mapping.
            LazyColumn(
                modifier = Modifier.background(MaterialTheme.colorScheme.background),
                state = lazyListState,
            ) {
                // The whole header block is one item, index 0, which is why isPastHeader tests
                // index 1.
                item {
                    PartyDetailTop(
                        currentParty = partyState.currentParty,
                        navController = navController,
                        onShowImageDialog = onShowImageDialog,
                        onLoadMapAction = {
                            if (installedMapApps.isNotEmpty()) {
                                // The chooser opens only when at least one map app was found;
                                // otherwise a toast is shown and nothing opens.
                                isShowMapPopup = true
                            } else {
                                ToastOps.show("未安装地图app，请安装后重试！")
                            }
                        },
                    )
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.dividerColor,
                    )
                    PartyBusInfoItem(partyState.currentParty) {
                        // Builds BusDetailParam from the current party at tap time and hands it to
                        // customPartyItemClick.
                        customPartyItemClick(
                            BusDetailParam(
                                busId = partyState.currentParty.busId,
                                busName = partyState.currentParty.busName,
                                busProfile = partyState.currentParty.profile,
                            )
                        )
                    }
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.dividerColor,
                    )
                    // The version argument gives the section a new value after each
                    // refreshPartyComments call, even when the reloaded comment equals the old
                    // one.
                    PartyDetailCommentSection(
                        partyState.currentParty,
                        navController,
                        partyState.currentPartyComment,
                        commentRefreshVersion.intValue,
                    ) {
                        customCommentBtnClick(PartyCommentParam(partyState.currentParty.id))
                    }
                    // An 8 dp band and a 1 dp line separate the header from the pinned tab row.
                    ColoredSpacer(height = 8.dp, color = MaterialTheme.colorScheme.surfaceVariant)
                    ColoredSpacer(height = 1.dp, color = AppTheme.colors.dividerColor)
                }

                // Index 1 in the list; it stays pinned at the top once scrolled to.
                stickyHeader {
                    // The box's measured height, padding included, is stored for scrollListToTab's
                    // offset; it grows while stickyHeaderPadding animates.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                            .padding(top = stickyHeaderPadding)
                            .onGloballyPositioned { stickyTabRowHeight.intValue = it.size.height },
                    ) {
                        // A tap sets the tab at once and then scrolls; the debounced scroll
                        // collector may overwrite it later from where the list stops.
                        BitEqualWidthTabs(
                            select = selectedTab.intValue,
                            options = tabTitles,
                            indicatorColor = PrimaryColor,
                            onTabSelected = { index ->
                                selectedTab.intValue = index
                                scrollListToTab(coroutineScope, lazyListState, stickyTabRowHeight, index)
                            },
                        )
                    }
                }

                // 内容区域（详情）
                item(key = "detail") { PartyDetailTabDetail(partyState.currentParty) }
                // Index 3: when it is the first visible item, the scroll collector selects tab 1.
                item(key = "detailsInfo") {
                    PartyDetailsInfoItem(partyState.currentParty)
                    Spacer(
                        modifier = Modifier
                            .height(10.dp)
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .fillMaxWidth()
                    )
                }

                // Index 4, the target of tab 1.
                item(key = "rules") {
                    PartyDetailTabRules(partyState.currentParty)
                    Spacer(
                        modifier = Modifier
                            .height(10.dp)
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .fillMaxWidth()
                    )
                }

                // Index 5, the target of tab 2; the 30 dp spacer leaves room below the last
                // section.
                item(key = "awards") {
                    PartyDetailTabAwards(partyState.currentParty)
                    ColoredSpacer(height = 30.dp, color = MaterialTheme.colorScheme.surfaceVariant)
                }
            }

            LoadingDialog(isSigningUp, "报名中请稍后···")

            if (isShowMapPopup) {
                // A pick closes the chooser before navigation starts; dismissing closes it without
                // launching anything.
                MapAppPopup(
                    sheetState,
                    installedMapApps,
                    { app ->
                        isShowMapPopup = false
                        // The destination is the party's stored latitude and longitude, with its
                        // address as the label.
                        MapAppLauncher.launchNavigation(
                            context = context,
                            app = app,
                            latitude = partyState.currentParty.latitude,
                            longitude = partyState.currentParty.longitude,
                            name = partyState.currentParty.address
                        )
                    },
                    { isShowMapPopup = false },
                )
            }
        }

        // Sits outside the Box. The first two callbacks share to WeChat with arguments 0 and 1,
        // the next two use the QQ share and the image share, and the last closes the dialog.
        ShareDialog(
            showShareDialog,
            navController,
            { WeChatSdkManager.shareParty(partyState.currentParty, 0) {} },
            { WeChatSdkManager.shareParty(partyState.currentParty, 1) {} },
            { TencentShareHelper.shareParty(context, partyState.currentParty, PartyQqShareListener()) },
            { TencentShareHelper.sharePartyImages(context, partyState.currentParty, PartyQzoneShareListener()) },
            { showShareDialog = false },
        )
    }
}

/**
 * Called on entry, by RefreshFlowCollector and on later resumes. A partyId of 0 returns at once,
 * so neither reset nor load happens.
 */
internal fun refreshPartyComments(
    partyId: Int,
    partyViewModel: PartyViewModel,
    commentRefreshVersion: MutableIntState
) {
    if (partyId == 0) return
    partyViewModel.resetState()
    partyViewModel.loadParty(FindPartyDetail(partyId))
    // Incremented after the load is started: for example, 0 becomes 1 on entry and 2 after a
    // flagged refresh.
    commentRefreshVersion.value += 1
}

/**
 * Starts the scroll in a new coroutine so click handlers return at once.
 */
internal fun scrollListToTab(coroutineScope: CoroutineScope, listState: LazyListState, stickyTabRowHeight: MutableIntState, index: Int) {
    // List items: 0 header, 1 sticky tabs, 2 detail, 3 details info, 4 rules, 5 awards
    val targetIndex = when (index) {
        // Tab 1 goes to rules at index 4 and tab 2 to awards at index 5; tab 0 and any other value
        // go to detail at index 2.
        1 -> 4
        2 -> 5
        else -> 2
    }
    coroutineScope.launch {
        // The row height is read when the coroutine runs. The negative offset lands the target
        // below the pinned tab row instead of under it; for a 120 px row the offset is -120.
        val offset = -stickyTabRowHeight.intValue
        val currentIndex = listState.firstVisibleItemIndex
        // Moves of more than one item jump at once, and shorter ones animate: from index 0 to 5 (a
        // difference of 5) jumps, while 3 to 4 animates.
        if (kotlin.math.abs(targetIndex - currentIndex) > 1) {
            listState.scrollToItem(targetIndex, offset)
        } else {
            listState.animateScrollToItem(targetIndex, offset)
        }
    }
}
