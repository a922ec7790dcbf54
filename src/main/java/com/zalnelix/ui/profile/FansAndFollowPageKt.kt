/*
 * Renders a two-tab screen listing fans (page 0) and follows (page 1), with search, cursor-based
 * paging and follow toggling. FansAndFollowPage holds the state: the pager, a follow-tab flag kept
 * in step with the pager's current page, the clicked row and the dialog flag, and the collected
 * states of the two list view models, from which the flag picks one list to show. Scrolling near
 * the end passes the visible items to loadNextPage, which asks the active view model for the rows
 * after the last row's rowId, using the keyword when one is set. A row's action either commits at
 * once or, when its rel is 1, first opens the confirm dialog. A commit goes through
 * RelationViewModel.toggleRelation, and handleItemMenu writes its result back into the active
 * list.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.common.RequestError
import com.zalnelix.repository.common.show
import com.zalnelix.router.AppRouteActions as Navigation
import com.zalnelix.router.OtherPageParam as UserProfileRoute
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.NoDataPage as EmptyContent
import com.zalnelix.ui.common.EmptyStateType as EmptyType
import com.zalnelix.ui.component.SearchTopBar
import com.zalnelix.utils.BlogVisibilityHelper as RelationUtils
import com.zalnelix.viewModel.FansViewModel
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.RelationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.resp.UserItem
import app.state.FansState as FansUiState
import app.state.FollowsState as FollowUiState

/**
 * 提交关注关系变更
 */
private fun showItemActions(
    relationVm: RelationViewModel,
    followVm: FollowsViewModel,
    fansVm: FansViewModel,
    isFollowTabActive: MutableState<Boolean>,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    item: UserItem
) {
    // The item's current rel, revRel and id are sent as they are. The first callback receives the
    // action id from a successful change, and the second receives a RequestError.
    relationVm.toggleRelation(
        item.rel,
        item.revRel,
        item.id,
        { action ->
            handleItemMenu(
                item = item,
                followVm = followVm,
                fansVm = fansVm,
                isFollowTabActive = isFollowTabActive,
                followUiState = followUiState,
                fansUiState = fansUiState,
                actionId = action
            )
        },
        { dismissError(it) }
    )
}

/**
 * 处理关系变更结果
 */
private fun handleItemMenu(
    item: UserItem,
    followVm: FollowsViewModel,
    fansVm: FansViewModel,
    isFollowTabActive: MutableState<Boolean>,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    actionId: Int
) {
    // The row object is changed in place before the view model is updated, so the item passed to
    // replaceItem or updateItem already carries the new rel.
    item.rel = actionId
    // The tab is read when the result arrives, not when the request was sent, so switching tabs in
    // between sends the update to the other list.
    when {
        isFollowTab(isFollowTabActive) -> {
            // 关注标签页
            when (actionId) {
                // On the follow tab, action 0 removes the row. The position is found by indexOf on
                // the current follows list, which matches the object held by the list.
                0 -> {
                    val index = getFollowState(followUiState).followsList.indexOf(item)
                    followVm.removeItem(index)
                }
                // Action 1 keeps the row but replaces it so that its new rel is shown. On the
                // follow tab, any other action id only changes item.rel.
                1 -> {
                    followVm.replaceItem(getFollowState(followUiState).followsList.indexOf(item), item)
                }
            }
        }
        else -> {
            // 粉丝标签页
            fansVm.updateItem(getFansState(fansUiState).fansList.indexOf(item), item)
            // On the fans tab, every result updates the row in place and then calls incrementPage,
            // whatever the action id.
            fansVm.incrementPage()
        }
    }
}

/**
 * 处理错误回调
 */
private fun dismissError(error: RequestError) {
    error.show()
}

/**
 * 顶部栏组件
 */
@Composable
private fun FansAndFollowTopBar(
    navController: Navigation,
    followVm: FollowsViewModel,
    fansVm: FansViewModel,
    isFollowTabActive: MutableState<Boolean>
) {
    // The title is the shared prefix string followed by the follow or fans label. It is recomputed
    // whenever isFollowTabActive changes.
    SearchTopBar(
        modifier = Modifier,
        title = stringResource(R.string.home_tab_mine_title) + if (isFollowTab(isFollowTabActive)) stringResource(R.string.follow) else stringResource(R.string.fans),
        backFn = { navigateUp(navController) },
        search = { searchUsers(followVm, fansVm, isFollowTabActive, it) }
    )
}

/**
 * 导航返回
 */
private fun navigateUp(navController: Navigation) {
    Navigation(navController).back()
}

/**
 * 搜索用户
 */
private fun searchUsers(followVm: FollowsViewModel, fansVm: FansViewModel, isFollowTabActive: MutableState<Boolean>, keyWord: String) {
    // A search goes only to the view model of the active tab. The other tab keeps its own keyword
    // and list.
    when {
        isFollowTab(isFollowTabActive) -> {
            // The keyword is stored before searching so that loadNextPage can later page through
            // the search results rather than the plain list.
            followVm.setKeyword(keyWord)
            // A cursor of 0L asks for the first page of results.
            followVm.searchFollows(keyWord, 0L)
        }
        else -> {
            fansVm.setKeyword(keyWord)
            fansVm.searchFans(keyWord, 0L)
        }
    }
}

/**
 * 分页内容组件
 */
@Composable
private fun PagerContent(
    tabPagerState: PagerState,
    followTitleList: List<String>,
    scope: CoroutineScope,
    relCommitFn: (UserItem) -> Unit,
    currentUserData: SnapshotStateList<UserItem>,
    userListState: LazyListState,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    navController: Navigation,
    isFollowTabActive: MutableState<Boolean>,
    clickItem: MutableState<UserItem?>,
    isPopShow: MutableState<Boolean>,
    padding: PaddingValues
) {
    Column(
        modifier = Modifier.padding(padding).navigationBarsPadding()
    ) {
        // The page settled at this composition is passed as the tab bar's starting index. Later
        // tab taps scroll the pager through scrollToPage.
        val curIndex = tabPagerState.currentPage

        ProfileTabBar(
            pagerState = tabPagerState,
            options = followTitleList,
            initialIndex = curIndex,
            onSelect = { scrollToPage(scope, tabPagerState, it) }
        )

        // Each pager page gets the same currentUserData, which is chosen by isFollowTabActive and
        // not by the page index. The page that is swiped in shows the list of the tab that is
        // active at that moment.
        HorizontalPager(
            state = tabPagerState
        ) {
            PagerPage(
                currentUserData,
                userListState,
                followUiState,
                fansUiState,
                navController,
                relCommitFn,
                tabPagerState,
                isFollowTabActive,
                clickItem,
                isPopShow
            )
        }

        // onOk commits and closes the dialog only when a clicked item is stored. With no item set,
        // the dialog stays open. Cancel always closes it.
        CancelFollowDialog(
            showCancelFollowDialog = isPopShow.value,
            onOk = {
                getClickItem(clickItem)?.let { clickedItem ->
                    relCommitFn(clickedItem)
                    setPopShow(isPopShow, false)
                }
            },
            onCancel = { setPopShow(isPopShow, false) }
        )
    }
}

/**
 * 滚动到指定页面
 */
private fun scrollToPage(
    scope: CoroutineScope,
    tabPagerState: PagerState,
    page: Int
) {
    // animateScrollToPage suspends, so it runs in the screen's remembered scope. The pager's page
    // change then updates isFollowTabActive through the snapshotFlow in FansAndFollowPage.
    scope.launch {
        tabPagerState.animateScrollToPage(page)
    }
}

/**
 * 页面内容组件
 */
@Composable
private fun PagerPage(
    currentUserData: SnapshotStateList<UserItem>,
    userListState: LazyListState,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    navController: Navigation,
    relCommitFn: (UserItem) -> Unit,
    tabPagerState: PagerState,
    isFollowTabActive: MutableState<Boolean>,
    clickItem: MutableState<UserItem?>,
    isPopShow: MutableState<Boolean>
) {
    // The empty state replaces the whole list, footer included, whenever the active list has no
    // rows.
    if (currentUserData.isNotEmpty()) {
        UserList(
            userList = currentUserData,
            userListState = userListState,
            navController = navController,
            relCommitFn = relCommitFn,
            followUiState = followUiState,
            fansUiState = fansUiState,
            isFollowTabActive = isFollowTabActive,
            clickItem = clickItem,
            isPopShow = isPopShow
        )
    } else {
        // The empty state type comes from the pager page: page 0 (fans) shows NO_CREATED_DATA, and
        // any other page shows NO_FOLLOW.
        EmptyContent(if (tabPagerState.currentPage == 0) EmptyType.NO_CREATED_DATA else EmptyType.NO_FOLLOW)
    }
}

/**
 * 列表内容组件
 */
@Composable
private fun UserList(
    userList: SnapshotStateList<UserItem>,
    userListState: LazyListState,
    navController: Navigation,
    relCommitFn: (UserItem) -> Unit,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    isFollowTabActive: MutableState<Boolean>,
    clickItem: MutableState<UserItem?>,
    isPopShow: MutableState<Boolean>
) {
    // The list state is created once in FansAndFollowPage and shared by both tabs. Its visible
    // items drive the paging check.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(vertical = 20.dp),
        state = userListState,
        verticalArrangement = Arrangement.spacedBy(25.dp)
    ) {
        buildUserList(
            userList = userList,
            navController = navController,
            relCommitFn = relCommitFn,
            followUiState = followUiState,
            fansUiState = fansUiState,
            isFollowTabActive = isFollowTabActive,
            clickItem = clickItem,
            isPopShow = isPopShow
        )
    }
}

/**
 * 构建用户列表
 */
private fun LazyListScope.buildUserList(
    userList: SnapshotStateList<UserItem>,
    navController: Navigation,
    relCommitFn: (UserItem) -> Unit,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    isFollowTabActive: MutableState<Boolean>,
    clickItem: MutableState<UserItem?>,
    isPopShow: MutableState<Boolean>
) {
    // Rows have no keys, so Compose tracks them by position. A removal shifts the rows after it up
    // by one slot.
    itemsIndexed(userList) { index, _ ->
        renderItem(
            userList = userList,
            navController = navController,
            relCommitFn = relCommitFn,
            followUiState = followUiState,
            fansUiState = fansUiState,
            isFollowTabActive = isFollowTabActive,
            clickItem = clickItem,
            isPopShow = isPopShow,
            index = index
        )
    }

    // A fixed-key 50dp spacer follows the rows. It takes index userList.size, so the last visible
    // index can be one past the last row.
    item(key = "footer") {
        Spacer(modifier = Modifier.height(50.dp))
    }
}

/**
 * 渲染列表项
 */
@Composable
private fun renderItem(
    userList: SnapshotStateList<UserItem>,
    navController: Navigation,
    relCommitFn: (UserItem) -> Unit,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    isFollowTabActive: MutableState<Boolean>,
    clickItem: MutableState<UserItem?>,
    isPopShow: MutableState<Boolean>,
    index: Int
) {
    // The row is read by index from the live list each time it composes, rather than through the
    // lambda's item parameter.
    val userItem = userList[index]
    // The flag comes from whichever tab state is active and is passed unchanged to FansFollowItem.
    val userState = if (isFollowTab(isFollowTabActive))
        getFollowState(followUiState).flag else
        getFansState(fansUiState).flag

    // The arguments, in order, are the row, the tab flag, a tap that opens the user's profile, an
    // action that goes through itemClick, and a label built from rel and revRel.
    FansFollowItem(
        userItem,
        userState,
        { showItemNavigation(navController, userItem) },
        { itemClick(userItem, clickItem, isPopShow, relCommitFn) },
        RelationUtils.label(userItem.rel, userItem.revRel)
    )
}

/**
 * 显示导航
 */
private fun showItemNavigation(navController: Navigation, item: UserItem) {
    // The profile route is built from the row's id, profile and nickname.
    Navigation(navController).navigate(
        UserProfileRoute(
            item.id,
            item.profile,
            item.nickname
        )
    )
}

/**
 * 处理项点击
 */
private fun itemClick(
    item: UserItem,
    clickItem: MutableState<UserItem?>,
    isPopShow: MutableState<Boolean>,
    relCommitFn: (UserItem) -> Unit
) {
    // The item is stored first because the dialog's onOk reads it back from clickItem.
    setClickItem(clickItem, item)
    // Only rel 1 asks for confirmation. Any other value commits the toggle at once, with no
    // dialog.
    if (item.rel == 1) {
        setPopShow(isPopShow, true)
    } else {
        getClickItem(clickItem)?.let { clickedItem ->
            relCommitFn(clickedItem)
        }
    }
}

// Helper functions for state management
private fun isFollowTab(state: MutableState<Boolean>): Boolean = state.value
/**
 * This is the only writer of the follow-tab flag, and it is called from the pager-page listener.
 */
private fun setFollowTab(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getFollowState(state: State<FollowUiState>): FollowUiState = state.value
private fun getFansState(state: State<FansUiState>): FansUiState = state.value

/**
 * Called from SideEffect, so it logs once after each successful composition of FansAndFollowPage.
 */
private fun logRecompose() {
    Logger.d(
        tag = LogTag.Profile,
        msg = "关注列表层容器进行了重组"
    )
}

private fun setPopShow(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getClickItem(state: MutableState<UserItem?>): UserItem? = state.value
private fun setClickItem(state: MutableState<UserItem?>, value: UserItem?) { state.value = value }

/**
 * 取消关注对话框
 */
@Composable
fun CancelFollowDialog(
    showCancelFollowDialog: Boolean,
    onOk: () -> Unit,
    onCancel: () -> Unit
) {
    // When showCancelFollowDialog is false, nothing is composed. The dialog's own dismiss request
    // is ignored, so only its two buttons close it.
    if (showCancelFollowDialog) {
        ConfirmDialog(
            title = "确认取消关注吗?",
            lcButtonCallback = onOk,
            rcButtonCallback = onCancel,
            onDismissResponse = {}
        )
    }
}

/**
 * 关注与粉丝页面
 */
@Composable
fun FansAndFollowPage(
    navHostController: Navigation,
    viewModelProvider: ViewModelProvider,
    defaultTabIndex: Int = 0
) {
    // 状态变量
    val userKeyWord = remember { mutableStateOf("") }
    // The order of the titles fixes the page meaning: index 0 is fans and index 1 is follow.
    // pageCount reads titles.size, which gives 2.
    val titles = listOf(stringResource(R.string.fans), stringResource(R.string.follow))
    val pagerState = rememberPagerState(
        initialPage = defaultTabIndex,
        pageCount = { titles.size }
    )
    // Starts in step with the initial page, so defaultTabIndex 1 picks the follows list before the
    // page listener first runs.
    val isFollowTabActive = remember { mutableStateOf(defaultTabIndex == 1) }

    val followVm: FollowsViewModel = viewModel()
    // Both view model states are collected here and passed down as State objects, so helpers read
    // the latest value when they are called.
    val followState = followVm.getState().collectAsState()

    val fansVm: FansViewModel = viewModel()
    val fansState = fansVm.state.collectAsState()

    val scope = rememberCoroutineScope()
    val relationVm: RelationViewModel = viewModel()

    // Runs after every composition of this function, which gives a log line per recomposition.
    SideEffect {
        logRecompose()
    }

    // 分页数据
    val currentUserList = when {
        isFollowTab(isFollowTabActive) -> {
            getFollowState(followState).followsList
        }

        else -> {
            getFansState(fansState).fansList
        }
    }

    // 用户列表状态
    val userListState = rememberLazyListState()
    // The paging effect below starts only once. This holder lets it read the list of the tab that
    // is currently active rather than the list captured at launch.
    val latestUserList = rememberUpdatedState(currentUserList)

    // Emits only when the set of visible items changes, and waits for 50 ms of quiet before
    // checking. Fast scrolling therefore leads to one check instead of one per frame.
    LaunchedEffect(Unit) {
        snapshotFlow { userListState.layoutInfo.visibleItemsInfo }
            .distinctUntilChanged()
            .debounce(50L)
            .collect { visibleItems ->
                loadNextPage(
                    visibleItems,
                    latestUserList.value,
                    followVm,
                    fansVm,
                    followState,
                    fansState,
                    isFollowTabActive
                )
            }
    }

    // isPopShow and clickItem are remembered here so the dialog in PagerContent and the row clicks
    // in renderItem share them.
    val isPopShow = remember { mutableStateOf(false) }
    val clickItem = remember { mutableStateOf<UserItem?>(null) }

    // 监听标签页变化
    LaunchedEffect(pagerState, defaultTabIndex) {
        // Pages other than 0 and 1 are ignored. Because this reads currentPage, the flag flips as
        // soon as a swipe settles on the other page.
        snapshotFlow { pagerState.currentPage }
            .collect { page ->
                when (page) {
                    0 -> setFollowTab(isFollowTabActive, false)
                    1 -> setFollowTab(isFollowTabActive, true)
                }
            }
    }

    // 初始化数据加载
    LaunchedEffect(Unit) {
        // Both lists load their first page on entry, whichever tab is shown, so switching tabs
        // needs no further fetch.
        followVm.fetchFollowList()
        fansVm.loadFansPage()
    }

    // Every row action and the dialog's onOk send items through this one lambda into
    // showItemActions.
    val relCommitFn: (UserItem) -> Unit = { item ->
        showItemActions(
            relationVm = relationVm,
            followVm = followVm,
            fansVm = fansVm,
            isFollowTabActive = isFollowTabActive,
            followUiState = followState,
            fansUiState = fansState,
            item = item
        )
    }

    // The status-bar and navigation-bar insets go on the Scaffold, and PagerContent adds the
    // Scaffold's inner padding.
    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
        topBar = {
            FansAndFollowTopBar(
                navController = navHostController,
                followVm = followVm,
                fansVm = fansVm,
                isFollowTabActive = isFollowTabActive
            )
        },
        content = { padding ->
            PagerContent(
                padding = padding,
                tabPagerState = pagerState,
                followTitleList = titles,
                scope = scope,
                relCommitFn = relCommitFn,
                currentUserData = currentUserList,
                followUiState = followState,
                fansUiState = fansState,
                navController = navHostController,
                userListState = userListState,
                isFollowTabActive = isFollowTabActive,
                isPopShow = isPopShow,
                clickItem = clickItem
            )
        }
    )
}

/**
 * Loads the next page only when the list has at least 20 rows and the last visible index is at or
 * past size minus 3. For example, with 20 rows, a last visible index of 17 or more triggers a
 * load, while 16 does not. Lists under 20 rows never page. The cursor is the rowId of the last
 * row.
 */
private fun loadNextPage(
    visibleItems: List<LazyListItemInfo>,
    currentUserList: SnapshotStateList<UserItem>,
    followVm: FollowsViewModel,
    fansVm: FansViewModel,
    followUiState: State<FollowUiState>,
    fansUiState: State<FansUiState>,
    isFollowTabActive: MutableState<Boolean>
) {
    // 当滑动接近底部时加载下一页
    if (currentUserList.size >= 20 &&
        visibleItems.isNotEmpty() &&
        currentUserList.size - 3 <= visibleItems.last().index
    ) {
        // The choice between tabs is made from the flag at call time. It matches latestUserList
        // because both follow isFollowTabActive.
        when {
            isFollowTab(isFollowTabActive) -> {
                // The follow state's field is keyWords. An empty keyword pages through the plain
                // follow list, and a set keyword pages through search results.
                if (getFollowState(followUiState).keyWords.isEmpty()) {
                    followVm.fetchFollowList(currentUserList.last().rowId)
                } else {
                    Logger.d(tag = LogTag.Profile, msg = "调用关注分页接口")
                    followVm.searchFollows(
                        getFollowState(followUiState).keyWords,
                        currentUserList.last().rowId
                    )
                }
            }
            else -> {
                // The fans state's field is keyWord (singular). It follows the same rule: an empty
                // keyword pages through the plain fans list, and a set keyword pages through the
                // search.
                if (getFansState(fansUiState).keyWord.isEmpty()) {
                    fansVm.loadFansPage(currentUserList.last().rowId)
                } else {
                    fansVm.searchFans(
                        getFansState(fansUiState).keyWord,
                        currentUserList.last().rowId
                    )
                }
            }
        }
    }
}
