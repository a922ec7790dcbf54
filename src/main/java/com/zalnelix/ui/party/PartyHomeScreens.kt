/*
 * Builds a discovery home page with a search bar, a three-tab strip and a horizontal pager whose
 * pages show staggered grids of parties or communities. UserPartyHomePage owns the pager state and
 * the search text. Tapping a tab scrolls the pager, and each time the pager settles on a page,
 * requestLoadForTab sends that tab's load request to PartyViewModel or CommunityViewModel. Both
 * community pages share one CommunityViewModel, so a page switches the view model's center tab
 * before it asks for a load, and only the settled page counts as active. CommunityWaterfallContent
 * reads the list and has-more flag for its own tab from the shared state, and asks for more when
 * the last visible item is near the end.
 */
package com.zalnelix.ui.party

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.listFootView
import com.zalnelix.ui.common.showCachedImage
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.viewModel.community.CommunityViewModel
import com.zalnelix.viewModel.party.PartyViewModel
import party.home.PartyHomeItem
import party.toPartyItem
import app.community.CommunityAction
import app.community.CommunityCenterUiState
import app.community.CommunityTab
import com.zalnelix.ui.party.CommunityTab as DiscoveryTab
import coil.compose.AsyncImage
import app.community.CommunityUiState
import app.dto.resp.CommunityDto
import app.message.ResultStatus as LetterPhase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import theme.AppColors
import theme.AppDimens
import theme.AppTextColors
import theme.AppTheme

/**
 * Shows one community list, recommended or joined, as a staggered grid with pull-to-refresh, a
 * first load and load-more. All three requests are sent only while isActive is true. Both
 * community pages read and drive the same view model, and its center tab must match the page that
 * is asking.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun CommunityWaterfallContent(
    router: AppRouteActions,
    viewModel: CommunityViewModel,
    communityTab: CommunityTab,
    isActive: Boolean,
    imageSlotCount: Int,
) {
    // Collecting the state flow recomposes this page on every state change, so the list, the flags
    // and the effect keys below always come from the latest emission.
    val state by viewModel.uiState.collectAsState()
    val center = state.center
    // The list and the has-more flag are picked per tab from the shared center state, so the
    // recommended and joined pages keep separate pagination.
    val communities = communities(state, communityTab)
    val hasMore = hasMoreCommunities(state, communityTab)
    // Rebuilt on every recomposition, so the closure always sees the current isActive and tab.
    val loadCommunities = loadCommunitiesAction(
        active = isActive,
        tab = communityTab,
        viewModel = viewModel,
    )
    // Pull-to-refresh sends a refresh request that reloads the list. The spinner follows
    // center.loading only, not loadingMore. On an inactive tab the action does nothing.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = center.loading,
        onRefresh = loadCommunities,
    )

    // Any change to these keys re-runs the check. Example: the page becomes active with an empty
    // list, hasMore true and no load running, so it sends one first-page request. Once loading
    // turns true the guard fails and nothing more is sent until the flags change again.
    LaunchedEffect(communityTab, isActive, communities.size, hasMore, center.loading, center.loadingMore) {
        if (isActive && communities.isEmpty() && hasMore && !center.loading && !center.loadingMore) {
            // ChangeCenterTab goes first so that the following LoadCenter applies to this page's
            // list rather than to the other community tab.
            viewModel.handleIntent(CommunityAction.ChangeCenterTab(communityTab))
            viewModel.handleIntent(CommunityAction.LoadCenter(refresh = false))
        }
    }

    // Kept across recompositions so the scroll position survives list updates. The load-more
    // watcher below reads its layout info.
    val gridState = rememberLazyStaggeredGridState()

    // The collector closes over communities, center and hasMore from this composition. Restarting
    // when the size or hasMore changes gives it fresh values. It does nothing on an inactive page.
    LaunchedEffect(gridState, communityTab, isActive, communities.size, hasMore) {
        if (!isActive) return@LaunchedEffect

        // Emits the index of the last laid-out item, or -1 when nothing is laid out yet.
        // distinctUntilChanged limits the threshold check to real changes in that index. The
        // footer item counts too, at index communities.size.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .distinctUntilChanged()
            .collect { lastVisibleIndex ->
                loadMoreIfNearEnd(
                    lastVisibleIndex = lastVisibleIndex,
                    communities = communities,
                    center = center,
                    hasMore = hasMore,
                    viewModel = viewModel,
                )
            }
    }

    // pullRefresh sits on the outer Box, so the gesture works in the spinner, empty-text and grid
    // states alike.
    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
        // The centered spinner is shown only for a load while the list is empty. Once items exist,
        // further loads show through the footer or the refresh state and the grid stays visible.
        if (center.loading && communities.isEmpty()) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = AppColors.indicator,
            )
        } else if (communities.isEmpty()) {
            // The empty message depends on the tab, so an empty joined list reads differently from
            // an empty recommended list.
            Text(
                text = if (communityTab == CommunityTab.Recommend) "暂无推荐社区" else "暂未订阅社区",
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.bodyMedium.copy(color = AppTextColors.secondary),
            )
        } else {
            // The column count comes from the caller. UserPartyHomePage passes its initialPage
            // argument here, which is 2 by default.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(imageSlotCount),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                flingBehavior = ScrollableDefaults.flingBehavior(),
            ) {
                // Items are keyed by community id, so an item keeps its slot and state when the
                // list is reloaded or grows. Ids must be unique within the list, since lazy grids
                // reject duplicate keys.
                itemsIndexed(
                    items = communities,
                    key = { _, community -> community.id },
                ) { index, community ->
                    CommunityHomeItem(
                        index = index,
                        community = community,
                        onClick = { AppRouteActions(router).toCommunityDetail(community.id) },
                    )
                }
                // Footer spanning all columns: loading-more or no-more-data state
                item(span = StaggeredGridItemSpan.FullLine) {
                    // The footer stays empty when there is more to load and no load is running.
                    // Scrolling onto it still counts toward the load-more threshold.
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The loading-more footer takes priority over the no-more-data footer when
                        // both could apply.
                        if (center.loadingMore) {
                            listFootView(true, LetterPhase.Default) {}
                        } else if (!hasMore) {
                            listFootView(true, LetterPhase.NoData) {}
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns a copy made with toList of the list for the chosen tab. Any tab other than Recommend
 * reads the joined list.
 */
private fun communities(
    state: CommunityUiState,
    tab: CommunityTab,
): List<CommunityDto> {
    return if (tab == CommunityTab.Recommend) {
        state.center.recommendList.toList()
    } else {
        state.center.joinedList.toList()
    }
}

/**
 * Follows the same tab rule as communities, so the list and its has-more flag always come from the
 * same tab.
 */
private fun hasMoreCommunities(
    state: CommunityUiState,
    tab: CommunityTab,
): Boolean {
    return if (tab == CommunityTab.Recommend) {
        state.center.hasMoreRecommend
    } else {
        state.center.hasMoreJoined
    }
}

/**
 * Returns the pull-to-refresh action. While inactive it is a no-op. While active it selects the
 * tab and then asks for a refreshing load, unlike the first-load and settle paths, which pass
 * refresh = false.
 */
private fun loadCommunitiesAction(
    active: Boolean,
    tab: CommunityTab,
    viewModel: CommunityViewModel,
): () -> Unit {
    return {
        if (active) {
            viewModel.handleIntent(CommunityAction.ChangeCenterTab(tab))
            viewModel.handleIntent(CommunityAction.LoadCenter(refresh = true))
        }
    }
}

/**
 * Requests the next page once the last visible index reaches the second-to-last community.
 * Example: with 10 communities the check passes at index 8 or higher. With an empty list the
 * threshold is -2, so even -1 passes and only hasMore and the loading flags hold the request back.
 */
private fun loadMoreIfNearEnd(
    lastVisibleIndex: Int,
    communities: List<CommunityDto>,
    center: CommunityCenterUiState,
    hasMore: Boolean,
    viewModel: CommunityViewModel,
) {
    // Only LoadCenter is sent here, with no ChangeCenterTab, so it loads for whichever center tab
    // the view model last selected. The loading checks keep a second page request from going out
    // while one is running.
    val shouldLoadMore =
        hasMore &&
            lastVisibleIndex >= communities.size - 2 &&
            !center.loading &&
            !center.loadingMore

    if (shouldLoadMore) {
        viewModel.handleIntent(CommunityAction.LoadCenter(refresh = false))
    }
}

/** The recommended parties in [columns] columns; a card opens the party. */
@Composable
private fun PartyWaterfallContent(router: AppRouteActions, viewModel: PartyViewModel, columns: Int) {
    val state by viewModel.partyState.collectAsState()
    // While the list is empty, the text stays blank during a refresh and shows the no-party
    // message otherwise. The early return means no grid is built at all.
    if (state.partyList.isEmpty()) {
        Box(Modifier.fillMaxSize()) {
            Text(
                text = if (state.isRefreshing) "" else "暂无派对",
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.bodyMedium.copy(color = AppTextColors.secondary),
            )
        }
        return
    }
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(columns),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        verticalItemSpacing = 8.dp,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Parties are keyed by id and converted with toPartyItem for display. A tap navigates to
        // the party detail using the same id.
        itemsIndexed(items = state.partyList, key = { _, party -> party.id }) { index, party ->
            PartyHomeItem(index = index, item = party.toPartyItem(), blogOnClick = { router.navigateToUserPartyDetail(party.id) })
        }
    }
}

/**
 * Search field with a hint shown while empty; the trailing icon is only shown when [onClear] is set.
 */
@Composable
private fun DiscoverySearchBar(
    searchText: String,
    hint: String,
    onSearchChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: (() -> Unit)?,
) {
    // Can be null when no software keyboard controller is provided, hence the safe call in the
    // search action.
    val keyboardController = LocalSoftwareKeyboardController.current
    Row(
        modifier = Modifier
            .statusBarsPadding()
            .padding(start = 12.dp, top = 4.dp, end = 10.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pill takes all the width left over by weight, which pushes the optional trailing
        // button to the end of the row.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(44.dp)
                .clip(CircleShape)
                .background(AppColors.searchBar)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            showSvgIcon("svg/search.svg", "搜索", Modifier.size(20.dp), AppTheme.colors.icon)
            Spacer(Modifier.width(6.dp))

            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The hint is drawn in the same Box beneath the text field, and only while the
                // text is empty, so it disappears as soon as the user types.
                if (searchText.isEmpty()) {
                    Text(
                        text = hint,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = AppTextColors.hint,
                            fontSize = 14.sp,
                        ),
                    )
                }
                // The field holds no text of its own: every edit goes to onSearchChanged, and the
                // shown value is whatever the caller passes back. The Search IME action hides the
                // keyboard before calling onSearch.
                BasicTextField(
                    value = searchText,
                    onValueChange = onSearchChanged,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(
                        color = AppTextColors.primary,
                        fontSize = 14.sp,
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        keyboardController?.hide()
                        onSearch()
                    }),
                    singleLine = true,
                    cursorBrush = SolidColor(AppTextColors.highlight),
                )
            }
        }

        // The round trailing button is added only when onClear is given. UserPartyHomePage wires
        // it to the community edit route.
        if (onClear != null) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onClear),
                contentAlignment = Alignment.Center,
            ) {
                showSvgIcon("svg/community_blog_tag_icon.svg", "社区", Modifier.size(24.dp), AppTheme.colors.icon)
            }
        }
    }
}

/**
 * Draws the three tab titles in a fixed order. Tapping a title reports that tab to the caller, and
 * the selected one is bold, highlighted and underlined by a curved stroke.
 */
@Composable
private fun DiscoveryTabs(
    selected: DiscoveryTab,
    onTabSelected: (DiscoveryTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(start = 24.dp, end = AppDimens.horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        listOf(
            DiscoveryTab.RecommendParty to "派对",
            DiscoveryTab.RecommendCommunity to "推荐",
            DiscoveryTab.JoinedCommunity to "已订阅",
        ).forEach { (tab, title) ->
            val isSelected = selected == tab
            // The whole column, title and indicator together, is the tap target for the tab.
            Column(
                modifier = Modifier.clickable { onTabSelected(tab) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = if (isSelected) AppTextColors.highlight else AppTextColors.secondary,
                        fontSize = 14.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    ),
                )
                Spacer(modifier = Modifier.height(2.dp))

                // Indicator line
                if (isSelected) {
                    val indicatorColor = AppTextColors.highlight
                    // The indicator canvas is 15dp by 5dp, matching the spacer used for unselected
                    // tabs.
                    Canvas(
                        modifier = Modifier
                            .width(15.dp)
                            .height(5.dp),
                    ) {
                        // Ends and control points are inset by half the stroke width so the round
                        // caps stay inside the canvas. Example: width 15dp, height 5dp, stroke
                        // 2.5dp gives endpoints at (1.25dp, 1.25dp) and (13.75dp, 1.25dp) and
                        // control points at x 4.2dp and 10.8dp, y 3.75dp, which makes a shallow
                        // downward curve.
                        val strokeWidth = 2.5.dp.toPx()
                        val halfStroke = strokeWidth / 2
                        val path = Path()
                        path.moveTo(halfStroke, halfStroke)
                        path.cubicTo(
                            0.28f * size.width,
                            size.height - halfStroke,
                            0.72f * size.width,
                            size.height - halfStroke,
                            size.width - halfStroke,
                            halfStroke,
                        )
                        drawPath(
                            path = path,
                            color = indicatorColor,
                            style = Stroke(
                                width = strokeWidth,
                                cap = StrokeCap.Round,
                            ),
                        )
                    }
                } else {
                    // An unselected tab reserves the same 15dp by 5dp space, so the titles do not
                    // shift vertically when the selection changes.
                    Spacer(
                        modifier = Modifier
                            .width(15.dp)
                            .height(5.dp),
                    )
                }
            }
        }
    }
}

/**
 * Public entry point for the discovery page. It reads both view models from the given provider and
 * passes the router to the grids and to the search bar's trailing button.
 */
@Composable
fun UserPartyHomePage(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    initialPage: Int = 2,
) {
    val communityViewModel = viewModelProvider[CommunityViewModel::class]
    val partyViewModel = viewModelProvider[PartyViewModel::class]
    // The pager pages follow the enum's entry order. Tab taps are mapped to pages through indexOf
    // on this list, so they stay correct even though the tab strip lists its titles in its own
    // order.
    val tabs = remember { DiscoveryTab.entries.toList() }
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val coroutineScope = rememberCoroutineScope()
    // The highlight follows currentPage, which updates during a swipe, while loads follow
    // settledPage. An out-of-range page falls back to RecommendCommunity.
    val selected = tabs.getOrNull(pagerState.currentPage) ?: DiscoveryTab.RecommendCommunity
    // rememberSaveable keeps the typed query across configuration changes.
    var searchText by rememberSaveable { mutableStateOf("") }

    // Handle side effects
    LaunchedEffect(communityViewModel) {
        communityViewModel.effect.collect { }
    }

    // Load data for the tab the pager settles on
    LaunchedEffect(pagerState, tabs) {
        // snapshotFlow emits the current settled page on start and then every later change, so the
        // starting page also gets a load request. Swiping back to an earlier tab sends its request
        // again.
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page ->
                tabs.getOrNull(page)?.let { requestLoadForTab(it, communityViewModel, partyViewModel) }
            }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .background(AppColors.pageBackground),
    ) {
        // Submitting trims the text and sends it as a search intent. Editing only updates local
        // state and sends nothing.
        DiscoverySearchBar(
            searchText = searchText,
            hint = "搜索感兴趣的社区",
            onSearchChanged = { searchText = it },
            onSearch = { submitSearch(communityViewModel, searchText) },
            onClear = { navigateToCommunityCreate(navController) },
        )

        DiscoveryTabs(
            selected = selected,
            onTabSelected = { tab ->
                onTabSelected(
                    tabs = tabs,
                    tab = tab,
                    coroutineScope = coroutineScope,
                    pagerState = pagerState,
                )
            },
        )

        // Pages are keyed by tab name, with the page index as a fallback, so each page keeps its
        // state for its tab.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            key = { page -> tabTitle(tabs, page) },
        ) { page ->
            when (tabs.getOrNull(page)) {
                // The party grid also takes initialPage as its column count.
                DiscoveryTab.RecommendParty -> PartyWaterfallContent(navController, partyViewModel, initialPage)

                DiscoveryTab.RecommendCommunity -> {
                    // isActive is true only for the settled page. A neighbouring page that is
                    // composed during a swipe therefore sends no requests.
                    CommunityWaterfallContent(
                        router = navController,
                        viewModel = communityViewModel,
                        communityTab = CommunityTab.Recommend,
                        isActive = pagerState.settledPage == page,
                        imageSlotCount = initialPage,
                    )
                }

                DiscoveryTab.JoinedCommunity -> {
                    CommunityWaterfallContent(
                        router = navController,
                        viewModel = communityViewModel,
                        communityTab = CommunityTab.Joined,
                        isActive = pagerState.settledPage == page,
                        imageSlotCount = initialPage,
                    )
                }

                // A page index outside the tab list draws an empty page.
                null -> {}
            }
        }
    }
}

/**
 * Sends the load for a settled tab. The party tab calls loadPartyList. Each community tab first
 * selects its center tab and then sends a non-refreshing LoadCenter, the same pair the grid's
 * first-load effect sends.
 */
private fun requestLoadForTab(
    tab: DiscoveryTab,
    viewModel: CommunityViewModel,
    partyViewModel: PartyViewModel,
) {
    when (tab) {
        DiscoveryTab.RecommendParty -> partyViewModel.loadPartyList()

        DiscoveryTab.RecommendCommunity -> {
            viewModel.handleIntent(CommunityAction.ChangeCenterTab(CommunityTab.Recommend))
            viewModel.handleIntent(CommunityAction.LoadCenter(refresh = false))
        }

        DiscoveryTab.JoinedCommunity -> {
            viewModel.handleIntent(CommunityAction.ChangeCenterTab(CommunityTab.Joined))
            viewModel.handleIntent(CommunityAction.LoadCenter(refresh = false))
        }
    }
}

/**
 * Surrounding whitespace is trimmed before sending. An empty or blank query is still sent, as an
 * empty string.
 */
private fun submitSearch(
    viewModel: CommunityViewModel,
    searchText: String,
) {
    viewModel.handleIntent(CommunityAction.SearchCenter(searchText.trim()))
}

private fun navigateToCommunityCreate(router: AppRouteActions) {
    AppRouteActions(router).navigateToCommunityEdit()
}

/**
 * A tab missing from the list gives index -1 and is ignored. Otherwise scrollToPage jumps there
 * without animation. It suspends, so it runs in the composition's scope. The resulting settledPage
 * change then triggers the tab's load.
 */
private fun onTabSelected(
    tabs: List<DiscoveryTab>,
    tab: DiscoveryTab,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
) {
    val targetPage = tabs.indexOf(tab)
    if (targetPage >= 0) {
        coroutineScope.launch {
            pagerState.scrollToPage(targetPage)
        }
    }
}

/**
 * Returns the tab's enum name when the page is in range, otherwise the page index itself, so every
 * page gets a key.
 */
private fun tabTitle(
    tabs: List<DiscoveryTab>,
    page: Int,
): Any {
    return tabs.getOrNull(page)?.name ?: page
}

/**
 * One community card: a cover whose height depends on the item's position, the name, a two-line
 * summary, and the owner's avatar with username.
 */
@Composable
private fun CommunityHomeItem(
    index: Int,
    community: CommunityDto,
    onClick: () -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Dynamic cover heights for different items
        val factor: Float = if (index % 4 == 0 || index % 4 == 3) 2f else 2.5f
        // The height is derived from the measured column width, so the card keeps its proportions
        // at any column count.
        val coverHeight = maxWidth * factor / 3f

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
        ) {
            AsyncImage(
                model = community.cover,
                contentDescription = community.cover,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(coverHeight)
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop,
            )

            Spacer(Modifier.height(8.dp))

            Text(
                text = community.name,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = AppTextColors.primary,
                    fontSize = 14.sp,
                    lineHeight = 16.sp,
                ),
            )

            Spacer(Modifier.height(4.dp))

            // A blank summary, including one with only whitespace, is replaced by a default
            // introduction text.
            Text(
                text = community.description.summary.ifBlank { "暂无社区介绍" },
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = AppTextColors.tertiary,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                ),
            )

            Spacer(Modifier.height(4.dp))

            // The owner row: an 18dp circular avatar followed by a single-line username.
            Row(verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = community.profile,
                    contentDescription = community.profile,
                    modifier = Modifier
                        .size(18.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(5.dp))
                Text(
                    text = community.username,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = AppTextColors.secondary,
                        fontSize = 10.sp,
                        lineHeight = 14.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Internal wrapper that lets other code in the module render the private community card with the
 * same arguments.
 */
@Composable
internal fun communityHomeItemWrapper(index: Int, community: CommunityDto, onClick: () -> Unit) =
    CommunityHomeItem(index, community, onClick)
