/*
 * Builds the wallet screen from WalletViewModel state: a balance card, a sticky row of three
 * filter tabs, a list of month headers and bills, and a footer row. The balance loads once on
 * entry. Records reload whenever the selected tab changes. When the last row becomes visible, the
 * next page is requested using the last bill's createTime as a cursor, but only while the refresh,
 * loading and hasMore flags allow it. Tapping a bill stores it in the view model, then navigates
 * according to its bizType.
 */
package com.zalnelix.ui.wallet

import account.BillItem
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import app.message.ResultStatus
import com.zalnelix.StringResourceIds
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.listFootView
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.creator.BillRecordItem
import com.zalnelix.ui.creator.MonthHeaderItem
import com.zalnelix.ui.creator.viewModel.WalletViewModel
import com.zalnelix.ui.creator.WalletCard
import com.zalnelix.ui.profile.BitEqualWidthTabs

@Composable
fun MyWalletPage(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    val reWordVm: WalletViewModel = viewModelProvider[WalletViewModel::class]
    val state by reWordVm.state.collectAsState()
    val tabs = listOf(
        stringResource(StringResourceIds.wallet_details_all),
        stringResource(StringResourceIds.wallet_details_in),
        stringResource(StringResourceIds.wallet_details_out)
    )

    val listState = rememberLazyListState()

    // Keyed on Unit, so this runs once per entry into composition; the completion callback is left
    // empty.
    LaunchedEffect(Unit) { reWordVm.loadBalance { } }

    // Also runs on first composition, so the "all" list loads without a tab tap; each later tab
    // change cancels this effect and restarts it.
    LaunchedEffect(state.selectIndex) {
        // 标签下标转为查询类型：全部 0，收入 1，支出 -1
        val type = when (state.selectIndex) {
            1 -> 1
            2 -> -1
            else -> 0
        }
        reWordVm.loadRecords(type = type)
    }

    // Restarting on these flags makes snapshotFlow emit its current value again. Finishing a load
    // while the footer is still visible therefore re-checks the end condition without needing a
    // scroll, and snapshotFlow otherwise emits only when the value changes.
    LaunchedEffect(
        listState,
        state.hasMore,
        state.isRefreshing,
        state.isLoadingMore
    ) {
        // 列表滚动到最后一项时分页加载
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            // totalItemsCount includes the card, sticky header, every bill or month row and the
            // footer. With 8 bill rows, the total is 11, so the end is reached when index 10, the
            // footer, is visible.
            layoutInfo.visibleItemsInfo.isNotEmpty() &&
                    layoutInfo.visibleItemsInfo.last().index == layoutInfo.totalItemsCount - 1
        }.collect { isAtEnd ->
            if (isAtEnd && !state.isRefreshing && !state.isLoadingMore && state.hasMore) {
                // setReady is set true before the page request and reset to false only in the
                // request's completion callback.
                reWordVm.setReady(true)
                // 加载下一页
                val lastItem = state.billList.lastOrNull()
                // If the list is empty or ends with a MonthHeader, there is no cursor, so no page
                // is requested.
                if (lastItem is BillItem.BillDto) {
                    // The tab-to-type mapping repeats the one in the selectIndex effect; the two
                    // must stay identical, or later pages will use a different filter from the
                    // first.
                    reWordVm.loadRecords(lastTime = lastItem.createTime, type = when (state.selectIndex) { 1 -> 1; 2 -> -1; else -> 0 }) {
                        reWordVm.setReady(false)
                    }
                }
            }
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding().safeDrawingPadding(),
        topBar = {
            commonTopBar(
                title = "我的钱包",
                onBackClick = {
                    AppRouteActions(navController).navigateBack()
                }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding)
            ) {
                // Row order is card, sticky tabs, bills, footer. The end-of-list check depends on
                // the footer being the final item.
                LazyColumn(state = listState) {
                    // 1. 顶部钱包信息（不吸顶，随列表滚动）
                    item {
                        WalletCard(state.balance, withdrawCashTap = {
                            AppRouteActions(navController).navigateToWithdrawCash()
                        })
                    }
                    // 2. 吸顶筛选栏
                    stickyHeader {
                        BitEqualWidthTabs(
                            select = state.selectIndex,
                            options = tabs,
                            onTabSelected = { index ->
                                reWordVm.setPageIndex(index)
                            },
                        )
                    }
                    items(state.billList) { item ->
                        when (item) {
                            is BillItem.MonthHeader -> {
                                MonthHeaderItem(item)
                            }
                            is BillItem.BillDto -> {
                                // The bill is stored before the bizType switch, even for codes 2,
                                // 3 and any unlisted value, which navigate nowhere because the
                                // when has no else branch. Code 4 passes bizID to the reward
                                // screen, while code 6 opens it without an argument.
                                BillRecordItem(item, itemClick = { billDto ->
                                    reWordVm.setBillItem(billDto)
                                    when (billDto.bizType) {
                                        7 -> {
                                            AppRouteActions(navController).navigateToPaidCommunityIncomeDetails()
                                        }
                                        1 -> {
                                            AppRouteActions(navController).navigateToWithdrawCashDetails()
                                        }
                                        2 -> {}
                                        3 -> {}
                                        4 -> {
                                            AppRouteActions(navController).navigateToRewardDetails(billDto.bizID)
                                        }
                                        6 -> {
                                            AppRouteActions(navController).navigateToRewardDetails()
                                        }
                                    }
                                })
                            }
                        }
                    }
                    // Shows a loading footer only while more pages exist and one is loading,
                    // nothing while more exist but none is loading, and the NoData footer once
                    // hasMore is false.
                    item {
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            if (state.hasMore) {
                                if (state.isLoadingMore) {
                                    listFootView(true, ResultStatus.Default, {})
                                }
                            } else {
                                listFootView(true, ResultStatus.NoData, {})
                            }
                        }
                    }
                }
            }
        }
    )
}
