/*
 * Shows a three-tab income screen. A Scaffold holds a top bar that navigates back, and below it a
 * tab row sits over a horizontal pager. One PagerState, started at the caller's index, drives both
 * the tab row and the pager. Tapping a tab starts an animated scroll on a coroutine scope the page
 * remembers, and the pager's current page sets which tab is highlighted, so the two stay in step.
 * Page 1 is the challenge view, page 2 the prize pool, and any other page index falls back to the
 * reward view.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalnelix.StringResourceIds
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.LocalRouteActions
import com.zalnelix.repository.store.UserStore
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.profile.EqualWidthTabs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun IncomePage(navController: AppRouteActions, index: Int) {
    // Title order must match the page mapping in IncomePageContent (0 reward, 1 challenge, 2 prize
    // pool), so reordering titles means changing that when branch too.
    val tabs = listOf(
        stringResource(id = StringResourceIds.income_reward),
        stringResource(id = StringResourceIds.income_challenge),
        stringResource(id = StringResourceIds.income_prize_pool)
        )
    // pageCount reads tabs.size, so the pager always has exactly three pages, one per title.
    val pagerState = androidx.compose.foundation.pager.rememberPagerState(initialPage = index, pageCount = { tabs.size })
    // The scope is bound to this composition, so a tab animation still running is cancelled when
    // the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
        topBar = { IncomeTopBar(navController = navController) },
        content = { innerPadding ->
            IncomePageContent(pagerState, tabs, coroutineScope, innerPadding)
        })
}

@Composable
private fun IncomeTopBar(navController: AppRouteActions) {
    commonTopBar(name = "收益", onBack = { AppRouteActions(navController).navigateBack() })
}

@Composable
private fun IncomePageContent(
    pagerState: PagerState,
    tabs: List<String>,
    coroutineScope: CoroutineScope,
    innerPadding: PaddingValues
) {
    Column(
        modifier = Modifier.padding(innerPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EqualWidthTabs(
            index = pagerState.currentPage,
            options = tabs,
            onTabSelected = { coroutineScope.launch { pagerState.animateScrollToPage(it) }
            })
        HorizontalPager(
            state = pagerState,
            pageContent = { page ->
                when (page) {
                    // Page 0 falls to the else branch below, as would any index outside 1 and 2.
                    1 -> IncomeChallenge()

                    2 -> PrizePool()

                    else -> RewardIncomeScreen()
                }
            }
        )
    }
}

/** The reward tab: the signed-in user's tips, with the route actions and view models of the screen it sits in. */
@Composable
private fun RewardIncomeScreen() {
    // checkNotNull throws IllegalStateException when no ViewModelStoreOwner is provided, and a new
    // ViewModelProvider is built on each recomposition.
    IncomeReward(LocalRouteActions.current, UserStore.userId, ViewModelProvider(checkNotNull(LocalViewModelStoreOwner.current)))
}
