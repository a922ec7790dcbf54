package com.zalnelix.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.profile.HomeTab
import com.zalnelix.AppConfig
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.profile.ProfileNav3Page
import com.zalnelix.ui.blog.BlogNav3Page
import com.zalnelix.ui.chat.OutChatRoomPage
import com.zalnelix.ui.chat.GroupListRoute
import com.zalnelix.ui.discovery.DiscoveryPage
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.HomeViewModel

/**
 * The home: the page of the selected tab above the five-tab bar. Tapping the selected tab again
 * asks its page to scroll to the top.
 */
@Composable
fun HomeScreen(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
) {
    val homeVm: HomeViewModel = viewModel(viewModelStoreOwner)
    val blogVm: BlogViewModel2 = viewModel(viewModelStoreOwner)
    val homeState by homeVm.homeState.collectAsState()
    // A blog opened inside the feed tab covers the home, its tab bar too.
    var blogDetailShown by remember { mutableStateOf(false) }

    // Values a VIEW intent left in ShareStore are opened once, then cleared.
    LaunchedEffect(Unit) {
        openDeepLinks(navActions, blogVm)
    }

    Scaffold(
        bottomBar = {
            if (!blogDetailShown) NavigationBar {
                homeState.tabList.forEachIndexed { index, tab ->
                    NavigationBarItem(
                        selected = index == homeState.selectedIndex,
                        onClick = { onTabClick(homeVm, navActions, tab, index, homeState.selectedIndex) },
                        icon = {},
                        label = { Text(stringResource(tab.title)) }
                    )
                }
            }
        }
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
            HomeTabPage(homeState.tabList[homeState.selectedIndex], sharedTransitionScope, animatedContentScope, navActions, viewModelStoreOwner) { blogDetailShown = it }
        }
    }
}

/**
 * The page of one tab: the first is the blog feed, whose blogs open inside it, the
 * fifth the user's own profile. A tab whose page is not in the app yet shows its title.
 */
@Composable
private fun HomeTabPage(
    tab: HomeTab,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    onBlogDetailVisible: (Boolean) -> Unit,
) {
    when (tab) {
        HomeTab.First -> BlogNav3Page(
            sharedTransitionScope, animatedContentScope, navActions, viewModelStoreOwner, false, onBlogDetailVisible
        )
        HomeTab.Second -> DiscoveryPage(sharedTransitionScope, animatedContentScope, navActions, viewModelStoreOwner)
        HomeTab.Fourth -> ChatTabPage(sharedTransitionScope, animatedContentScope, navActions, viewModelStoreOwner)
        HomeTab.Fifth -> ProfileNav3Page(sharedTransitionScope, animatedContentScope, navActions, viewModelStoreOwner) { }
        HomeTab.Third ->
            Text(stringResource(tab.title))
    }
}

/**
 * The chat tab: the conversation list, its taps sent to the app's routes.
 */
@Composable
private fun ChatTabPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
) {
    AppConfig.appCurrentPage.set(NavigationItem.OutChatRoom.route)
    OutChatRoomPage(
        sharedTransitionScope,
        animatedContentScope,
        navActions,
        remember(viewModelStoreOwner) { ViewModelProvider(viewModelStoreOwner) },
        { navActions.navigateToRoute(it) },
        { navActions.navigate(GroupListRoute.INSTANCE) },
        { navActions.navigateToMoneyChat(it) },
        { navActions.navigateToGroupNotification() },
        { navActions.navigateToNotification(it) },
        { navActions.navigateToRoute(NavigationItem.Notification) },
        { navActions.navigateToProfile() },
        { navActions.navigateToRoute(NavigationItem.TcRoute) },
        { navActions.navigateToRoute(NavigationItem.BjRoute) },
        { navActions.navigateToRoute(NavigationItem.AjRoute) },
        { navActions.navigateToRoute(NavigationItem.Contact) },
        { navActions.navigateToRoute(NavigationItem.MailBoxRoute) },
        { navActions.navigateToRoute(NavigationItem.PublicMailBoxRoute) }
    )
}

private fun onTabClick(homeVm: HomeViewModel, navActions: AppRouteActions, tab: HomeTab, index: Int, selectedIndex: Int) {
    // The third tab opens the publish page above the home; the selected tab stays.
    if (tab == HomeTab.Third) {
        navActions.navigateToPublish()
        return
    }
    if (index != selectedIndex) {
        homeVm.setHomeIndex(index)
        return
    }
    // Only the home feed and the profile page scroll back to the top.
    when (tab) {
        HomeTab.First -> homeVm.requestHomeScrollToTop()
        HomeTab.Fifth -> homeVm.requestProFileScrollToTop()
        else -> Unit
    }
}

private fun openDeepLinks(navActions: AppRouteActions, blogVm: BlogViewModel2) {
    // A shared post's link carries a token: the post it stands for is looked up first.
    ShareStore.getBlogDetailsToken()?.let { token ->
        ShareStore.clearBlogDetailsToken()
        blogVm.getAtBlog(token) { blog -> blog?.let { navActions.navigateToBlogDetails(blogId = it.id, shareKey = token, uuid = "") } }
    }
    ShareStore.getPartyId()?.toLongOrNull()?.let { partyId ->
        ShareStore.clearPartyId()
        navActions.navigateToUserPartyDetail(partyId)
    }
    ShareStore.getCommunityId()?.toLongOrNull()?.let { communityId ->
        ShareStore.clearCommunityId()
        navActions.openCommunity(communityId)
    }
}
