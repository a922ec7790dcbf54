/*
 * Shows a month-by-month ranking history: a header with the selected month's name and date range,
 * a pull-to-refresh list of ranked blogs, a share sheet and a month picker. All data comes from
 * RankingHistoryViewModel's state flow. On first entry the page loads the month history and then
 * that month's blogs. Picking a month calls vm.setHistory before vm.loadBlogsByTime, and
 * refreshing reloads state.currentMonthDto. The share sheet works on state.currentBlog, which the
 * row's share callback prepares by calling vm.setCurrentItem just before it opens the sheet.
 */
package com.zalnelix.ui.blog.atranking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.RefreshView
import com.zalnelix.ui.common.rememberLoadMoreState as rememberNestedScrollProvider
import com.zalnelix.ui.common.showShareBottomPop
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.video.BlogLookup
import com.zalnelix.utils.AppInfo
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.RankingHistoryViewModel
import app.util.clickableWithoutRipple as clickableItem
import app.util.toDesignWidthDp as toDp
import app.dto.resp.AtRankingHistoryDto
import app.message.ShareUrls

/**
 * Screen entry point. It takes two view-model sources: its own RankingHistoryViewModel comes from
 * the composition's ViewModelStoreOwner through viewModel(), while the blog view models come from
 * the provider passed in, so they can be shared with whoever owns that provider.
 */
@Composable
fun AtRankingHistoryPage(navCtl: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // Only the Tencent and QQ Zone share handlers use this context.
    val context = LocalContext.current
    val vm = viewModel<RankingHistoryViewModel>()
    // collectAsState recomposes the page on every new state value, so the header, list and both
    // sheets always reflect the latest emission.
    val state by vm.state.collectAsState()
    // The nested scroll connection this returns is attached to RefreshView below. The empty lambda
    // means no callback is given here.
    val nestedScrollProvider = rememberNestedScrollProvider { }
    // Both sheet flags are plain remember state: they survive recomposition but reset when the
    // page leaves composition. This one is read and written through .value, while showMonthSheet
    // uses delegation.
    val showShareBottomSheet = remember { mutableStateOf(false) }
    var showMonthSheet by remember { mutableStateOf(false) }

    val blogDetailsViewModel =
        viewModelProvider[BlogDetailsViewModel::class]
    // Within this page it is used only to fetch the token, through atOutUser, that every share
    // link is built from.
    val blogTitleModel =
        viewModelProvider[BlogViewModel2::class]
    val blogVideoModel =
        viewModelProvider[BlogViewModel4::class]


    // The Unit key makes this run once when the page enters composition, not on recomposition. It
    // is cancelled if the page leaves, and it runs again if the page comes back.
    LaunchedEffect(Unit) {
        // The empty callbacks ignore atBlogList. The list below renders from state.atRankingList,
        // so anything this load produces has to reach the page through vm.state.
        vm.loadRankingHistory { item ->
            // 在加载完历史月份后，自动加载该月的数据
            vm.loadBlogsByTime(item.monthTime) { atBlogList ->

            }

        }
    }

    // The system bar paddings go on the Scaffold itself, and the Column then also applies
    // innerPadding, so the content sits below the top bar as well as inside the system bars.
    Scaffold(
        topBar = {
            commonTopBar(
                title = "历史榜单",
                onBackClick = { navCtl.navigateBack() },
                enableBackNavigation = true,
            )
        },
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsPadding(),
        content = { innerPadding ->
            Column(modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)) {
                // 榜单时间信息
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.spacing_16), vertical = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The left group shows the selected month's name.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // While currentMonthDto is still null, getMonthRange gets 0L, so a
                        // placeholder date shows here until the month list arrives.
                        Text(
                            "${AppInfo.getMonthRange(state.currentMonthDto?.monthTime ?: 0L).monthName}榜单",
                            style = MaterialTheme.typography.bodyMedium.copy(
                                lineHeight = 16.sp,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            )
                        )
                        // This trailing gap keeps the month name at least 16dp from the date range
                        // on the right, because SpaceBetween alone gives no minimum spacing.
                        Spacer(modifier = Modifier.width(16.dp))
                    }
                    // Tapping the date range opens MonthSelectPop below. Choosing a month there
                    // closes it, records the month with vm.setHistory and then loads that month's
                    // blogs.
                    Row(
                        modifier = Modifier.clickableItem { showMonthSheet = true },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The start date comes from monthTime and the end date from endTime, each
                        // passed separately through getMonthRange. Either falls back to 0L on its
                        // own when currentMonthDto is null.
                        Text(
                            "${AppInfo.getMonthRange(state.currentMonthDto?.monthTime ?: 0L).startDate} - " +
                                    "${AppInfo.getMonthRange(state.currentMonthDto?.endTime ?: 0L).endDate}",
                            style = MaterialTheme.typography.bodyMedium.copy(
                                lineHeight = 14.sp,
                                fontSize = 14.sp,
                                color = colorResource(R.color.gray_99),
                                fontWeight = FontWeight.Medium
                            )
                        )
                        // This gap separates the date text from the arrow icon.
                        Spacer(modifier = Modifier.width(4.dp))
                        // The fold arrow is rotated 180 degrees, 12dp in size and tinted the same
                        // gray as the date text beside it.
                        showSvgIcon(
                            svgPath = "svg/fold.svg",
                            contentDescription = "more",
                            modifier = Modifier
                                .size(12.dp)
                                .rotate(180f),
                            colorFilter = colorResource(R.color.gray_99),
                        )
                    }

                }
                // Pull to refresh reloads only the month held in state.currentMonthDto. Before
                // that month is known, a refresh does nothing.
                RefreshView(
                    modifier = Modifier
                        .nestedScroll(nestedScrollProvider.nestedScrollConnection)
                        .padding(top = 10.toDp())
                        .fillMaxHeight()
                        .fillMaxWidth(),
                    onRefresh = {
                        state.currentMonthDto?.let {
                            // The refresh key is monthTime, the same key used by the initial load
                            // and by the month picker.
                            vm.loadBlogsByTime(it.monthTime) { atBlogList ->
                            }
                        }
                    }
                ) {
                    // The list fills the rest of the refresh area and scrolls inside it, and
                    // RefreshView's nested scroll connection sees those scrolls.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // Each row gets its zero-based index, so the first blog gets 0, and all
                        // rows get the same state.maxAtCount. The detail callback stores the blog
                        // in BlogLookup before navigating with empty strings for the other two
                        // arguments.
                        itemsIndexed(state.atRankingList) { index, item ->
                            RankingItem(
                                item,
                                index,
                                state.maxAtCount,
                                false,
                                share = {
                                    vm.setCurrentItem(item)
                                    showShareBottomSheet.value = true
                                },
                                detail = { blog ->
                                    BlogLookup.setBlog(blog)
                                    AppRouteActions(navCtl).navigateToBlogDetails(blog.id, "", uuid = "")
                                },
                                personal = { blog ->
                                    if (blog.userId != UserStore.getCurrentUser().id) {
                                        // A blog by another user opens that user's page with
                                        // OtherPageParam, which carries the id, nickname and
                                        // profile taken from the blog itself. The check compares
                                        // blog.userId with UserStore.getCurrentUser().id, and a
                                        // new AppRouteActions wrapper is built around navCtl on
                                        // each tap.
                                        AppRouteActions(navCtl).navigate(
                                            OtherPageParam(
                                                otherId = blog.userId,
                                                otherNickname = blog.nickname,
                                                otherProfile = blog.profile
                                            )
                                        )
                                    } else {
                                        // A tap on the current user's own blog goes to
                                        // NewProfilePage instead of the other-user page.
                                        AppRouteActions(navCtl).navigateTo(
                                            NavigationItem.NewProfilePage
                                        )
                                    }
                                }
                            )
                            // Every row is followed by this gap, the last row included.
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                        }

                        item {
                        }

                    }
                }
            }

            showShareBottomPop(
                showBottomSheet = showShareBottomSheet.value,
                fontSpeed = false,
                navCtl = navCtl,
                onWeChatShareClick = {
                    state.currentBlog?.let {
                        // Every share handler does nothing when state.currentBlog is null. It
                        // fetches a token by blog id first, and the share only happens inside
                        // that callback. This WeChat handler and the moments handler differ only
                        // in the last argument, 0 here and 1 there.
                        blogTitleModel.atOutUser(it.id) { token ->
                            WeChatSdkManager.shareBlog(it, ShareUrls.buildAtRankUrl(token), 0)
                        }
                    }
                },
                onWeChatMomentsClick = {
                    state.currentBlog?.let {
                        blogTitleModel.atOutUser(it.id) { token ->
                            WeChatSdkManager.shareBlog(it, ShareUrls.buildAtRankUrl(token), 1)
                        }
                    }
                },
                onTencentShareClick = {
                    state.currentBlog?.let {
                        // The QQ entry uses TencentShareHelper.shareBlog and the QQ Zone entry
                        // below uses shareBlogHighlights. Both receive the context and a URL built
                        // from the token that atOutUser returns for the blog.
                        blogTitleModel.atOutUser(it.id) { token ->
                            TencentShareHelper.shareBlog(
                                context,
                                it,
                                ShareUrls.buildAtRankUrl(token),
                            )
                        }
                    }
                },
                onQQZoneShareClick = {
                    state.currentBlog?.let {
                        // This handler differs from the QQ handler above only in the helper method
                        // it calls.
                        blogTitleModel.atOutUser(it.id) { token ->
                            TencentShareHelper.shareBlogHighlights(
                                context,
                                it,
                                ShareUrls.buildAtRankUrl(token),
                            )
                        }
                    }
                },
                onDismissRequest = {
                    showShareBottomSheet.value = false
                },
                onDismissBottomPopRequest = {
                    showShareBottomSheet.value = false
                },
            )

            MonthSelectPop(
                showSheet = showMonthSheet,
                list = state.historyList.filterIsInstance<AtRankingHistoryDto>(),
                onDismiss = {
                    showMonthSheet = false
                },
                clickFn = { monthDto: AtRankingHistoryDto ->
                    showMonthSheet = false
                    vm.setHistory(monthDto)
                    vm.loadBlogsByTime(monthDto.monthTime) {
                    }
                }
            )
        },
    )

}
