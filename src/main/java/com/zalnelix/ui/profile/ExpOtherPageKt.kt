/*
 * Composable screen that shows another user's profile: a header background, a fixed-height
 * placeholder, and a tab bar whose titles come from the loaded user info. It gets three view
 * models from the provider and collects the others state and the blog state, so any change in
 * either recomposes the screen. On first composition it starts loading the user info, then
 * refreshes that user's blogs on the IO dispatcher. The tab bar records its on-screen y position
 * into the others view model. When the state reports the tab bar at the top, a second tab bar is
 * drawn under a status-bar spacer, sharing the same pager state.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ExpOtherPageParam
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.common.StatusBarHeight
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.RelationViewModel
import com.zalnelix.viewModel.OthersViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.TabOptionsDefaults

@Composable
fun ExpOthersPage(
    navController: AppRouteActions, viewModelProvider: ViewModelProvider, param: ExpOtherPageParam,
) {
    val othersViewModel = viewModelProvider[OthersViewModel::class]
    val othersState by othersViewModel.observeOthers().collectAsState()
    val followViewModel = viewModelProvider[RelationViewModel::class]

    // Starts from the default tab options and is replaced once the user info arrives, so the tab
    // bars first render the defaults.
    var tabOptions by remember { mutableStateOf(TabOptionsDefaults.get()) }
    // The page count is a lambda that reads tabOptions again, so the pager's page count follows
    // the loaded tab titles.
    val pagerState = rememberPagerState(pageCount = { tabOptions.size })
    val blogsViewModel = viewModelProvider[BlogViewModel4::class]
    val blogState by blogsViewModel.blogState.collectAsState()
    val application = getApplicationInstance()

    // The Unit key runs this block once per entry into composition; recompositions do not restart
    // the loading.
    LaunchedEffect(Unit) {
        othersViewModel.loadUserInfo(param.otherId) {
            // Tab titles are built from the loaded follow count, fan count and flag, and assigning
            // them recomposes both tab bars and the pager.
            tabOptions = othersViewModel.tabTitles(it.followCount, it.fansCount, it.flag)
            othersViewModel.setLoading(it.flag)
        }
        // refreshBlogs is called on the IO dispatcher, and the blog state collected above picks up
        // its result.
        withContext(Dispatchers.IO) {
            blogsViewModel.refreshBlogs(param.otherId, 2, application)
        }
    }

    Scaffold { innerPadding ->
        LazyColumn {
            item {
                // Adds 5dp of top padding only while the state reports the tab bar at the top;
                // otherwise the padding is 0dp.
                Column(
                    modifier = Modifier.padding(
                        if (!othersState.isTabBarTop()) PaddingValues(top = 0.dp) else PaddingValues(top = 5.dp)
                    )
                ) {
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Box(modifier = Modifier.background(MaterialTheme.colorScheme.primary)) {
                            ProfileBackground(othersState.getUserInfo().value.name, {}, false, {}, {})
                        }
                        // The Box stacks this child over the background, so the 190dp spacer makes
                        // the header area at least 190dp tall, and the tab bar below starts after
                        // it.
                        Box(modifier = Modifier.fillMaxWidth()) {
                            Column(modifier = Modifier.padding(0.dp)) {
                                //占位
                                Spacer(modifier = Modifier.fillMaxWidth().height(190.dp))
                            }
                        }
                    }

                    // The tab bar is left out entirely when the user info status is -1.
                    if (othersState.getUserInfo().value.status != -1) {
                        Box(modifier = Modifier.fillMaxWidth()) {
                            Column(
                                modifier = Modifier.onGloballyPositioned { coordinate ->
                                    // Record the tab bar's vertical position once it has been laid out
                                    if (othersState.positionTopBar == 0 && coordinate.positionInRoot().y.toInt() > 0) {
                                        // This is called only while positionTopBar is still 0 and
                                        // the y is positive. For example, a first layout at y=0 is
                                        // skipped, and a later one at y=612 passes 612 along.
                                        othersViewModel.setPageIndex(coordinate.positionInRoot().y.toInt())
                                    }
                                }
                            ) {
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    // Selecting a tab reports the page index to setCurrentPage;
                                    // the pager state is shared with the pinned tab bar below.
                                    MyProfileTabBar(pagerState, tabOptions, true) { page ->
                                        othersViewModel.setCurrentPage(page)
                                    }
                                    Divider(color = Color(0xFFF5F5F5), thickness = 1.dp)
                                }
                            }
                        }
                    }
                }

                // This pinned copy of the tab bar appears only while isTabBarTop is true, inside
                // the same list item after the header.
                if (othersState.isTabBarTop()) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // The spacer is as tall as the status bar and painted in the primary
                        // color, which pushes the pinned tab bar below the status bar.
                        Spacer(
                            modifier = Modifier.fillMaxWidth().height(StatusBarHeight)
                                .background(MaterialTheme.colorScheme.primary)
                        )
                        Box(modifier = Modifier.fillMaxWidth()) {
                            ExpProfileTabBar(pagerState, tabOptions) { page ->
                                othersViewModel.setCurrentPage(page)
                            }
                        }
                    }
                }
            }
        }
    }
}
