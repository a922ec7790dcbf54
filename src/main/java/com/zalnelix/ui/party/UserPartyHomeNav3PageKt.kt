/*
 * Hosts the party tab's navigation. A Navigation 3 back stack starts at the home route, and its
 * entries show user party detail, image preview, bus detail, comment and sub-comment pages. Every
 * entry except home first writes its route name into AppConfig.currentRoute and then renders its
 * page. Page callbacks push further routes with singleTop set. The window size decides the grid
 * column count and whether a two-pane row replaces NavDisplay. The image list reaches the preview
 * entry through ShareStore, keyed by the PicturePreviewParam class, because the route itself
 * carries only the start index.
 */
package com.zalnelix.ui.party

import theme.AppTheme

import ui.adaptive.LocalWindowInfo as LocalWindowAdaptiveInfo
import ui.adaptive.WindowAdaptiveInfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay

import com.zalnelix.AppConfig
import com.zalnelix.business.party.partyDetail.ScreenEntry
import com.zalnelix.business.party.partyDetail.renderCommentPage
import com.zalnelix.router.UserPartyDetailParam
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BusDetailParam
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.PartyCommentParam
import com.zalnelix.router.PartySubCommentParam
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.router.PicturePreviewRouteParam
import com.zalnelix.router.NavTransitions.backwardTransition
import com.zalnelix.router.NavTransitions.forwardTransition
import com.zalnelix.ui.base.picturePreviewPage
import com.zalnelix.ui.party.UserPartyDetail.UserPartyDetailPage
import com.zalnelix.ui.video.ShareStore

/**
 * Reached from the detail page's bus callback, this pushes the bus detail route onto the same
 * stack that NavDisplay renders.
 */
private fun navigateToPartyHomeRoute(
    navigator: BackStackNavigator,
    route: BusDetailParam,
) {
    navigator.push(route = route, singleTop = true)
}

/**
 * The list is written to ShareStore under PicturePreviewParam::class, the same key that
 * renderPartyRouteEntry reads. A different key would leave the preview with no list to show at
 * startIndex.
 */
private fun openImageViewer(
    navigator: BackStackNavigator,
    index: Int,
    imgData: List<*>,
) {
    ShareStore.putCachedList(PicturePreviewParam::class, imgData)
    navigator.push(
        route = PicturePreviewRouteParam(startIndex = index), singleTop = true,
    )
}

/**
 * Shows the image preview at route.startIndex, using the list that openImageViewer cached before
 * it pushed this route.
 */
@Composable
private fun renderPartyRouteEntry(
    navigator: AppRouteActions,
    backStack: BackStackNavigator,
    route: PicturePreviewRouteParam,
) {
    AppConfig.currentRoute.set(NavigationItem.PicturePreview.route)
    val imgData = ShareStore.getCachedList(PicturePreviewParam::class)
    picturePreviewPage(
        route.startIndex,
        imgData,
        navigator,
        onCloseIconClick = { popBackStackFromPartyRoute(backStack) },
    )
}

private fun popBackStackFromPartyRoute(
    backStack: BackStackNavigator,
) {
    backStack.canGoBack()
}

/**
 * Shows bus detail for the pushed BusDetailParam and records BusDetail as the current route.
 */
@Composable
private fun renderPartyHomeDetailEntry(
    navigator: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    backStack: BackStackNavigator,
    route: BusDetailParam,
) {
    AppConfig.currentRoute.set(NavigationItem.BusDetail.route)
    BusDetailScreen(
        navigator,
        viewModelStoreOwner,
        route,
        { popBackStackFromPartyHomeDetail(backStack) },
    )
}

private fun popBackStackFromPartyHomeDetail(
    backStack: BackStackNavigator,
) {
    backStack.canGoBack()
}

/**
 * Shows comments for route.id, converted with toInt. The item callback pushes a
 * PartySubCommentParam, so sub-comments stack above the comment page.
 */
@Composable
private fun renderSecondPaneEntry(
    navigator: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    backStack: BackStackNavigator,
    route: PartyCommentParam,
) {
    AppConfig.currentRoute.set(NavigationItem.PartyComment.route)
    renderCommentPage(
        navigator,
        viewModelStoreOwner,
        route.id.toInt(),
        { popBackStackFromSecondPane(backStack) },
        { item ->
            navigateToDetailPaneRoute(backStack, item)
        },
    )
}

private fun popBackStackFromSecondPane(
    backStack: BackStackNavigator,
) {
    backStack.canGoBack()
}

private fun navigateToDetailPaneRoute(
    backStack: BackStackNavigator,
    route: PartySubCommentParam,
) {
    backStack.push(route = route, singleTop = true)
}

/**
 * Shows sub-comments, using both the comment id and the party id carried by the route.
 */
@Composable
private fun renderDetailPaneEntry(
    navigator: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    backStack: BackStackNavigator,
    route: PartySubCommentParam,
) {
    AppConfig.currentRoute.set(NavigationItem.PartySubComment.route)
    ScreenEntry(
        navigator,
        viewModelStoreOwner,
        route.commentId,
        route.partyId,
        { popBackStackFromDetailPane(backStack) },
    )
}

private fun popBackStackFromDetailPane(
    backStack: BackStackNavigator,
) {
    backStack.canGoBack()
}

@Composable
private fun renderUserPartyDetailEntry(
    navigator: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    backStack: BackStackNavigator,
    route: UserPartyDetailParam,
) {
    AppConfig.currentRoute.set(NavigationItem.UserPartyDetail.route)
    // The arguments are positional, so their order must match the page's parameters. The false
    // flag comes fourth, followed by the comment, bus detail and image viewer callbacks, each
    // bound to backStack.
    UserPartyDetailPage(
        navigator,
        ViewModelProvider(viewModelStoreOwner),
        route.id.toInt(),
        false,
        { navigateToSecondPaneRoute(backStack, it) },
        { navigateToPartyHomeRoute(backStack, it) },
        { index, imgData -> openImageViewer(backStack, index, imgData) },
    )
}

private fun navigateToSecondPaneRoute(
    backStack: BackStackNavigator,
    route: PartyCommentParam,
) {
    backStack.push(route = route, singleTop = true)
}

private fun popBackStackFromPartyHome(
    backStack: BackStackNavigator,
) {
    backStack.canGoBack()
}

private fun detailEnterTransition() = backwardTransition()

@Composable
fun UserPartyHomeNav3Page(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
    onDetailVisibleChange: (Boolean) -> Unit,
) {
    // Columns come from the window flags. Wide and tall gives 6, wide but not tall gives 4, and
    // anything else gives 2.
    val mWindowSizeClass = LocalWindowAdaptiveInfo.current
    // Grid columns of the party home list, by available window size.
    val columns = if (mWindowSizeClass.isWidthAtLeast() && mWindowSizeClass.isHeightAtLeast()) {
        6
    } else if (mWindowSizeClass.isWidthAtLeast()) {
        4
    } else {
        2
    }
    // Two panes need all three conditions. For example, a wide, tall window with width 1000 uses
    // two panes with 6 columns, while the same window at width 800 stays single-pane.
    val useTwoPane = mWindowSizeClass.isWidthAtLeast() &&
            mWindowSizeClass.isHeightAtLeast() &&
            mWindowSizeClass.width >= 900

    // The stack is remembered so it survives recomposition, and it always starts with the home
    // singleton. The navigator wraps this same list, with home passed as its root route.
    val backStack = remember { mutableStateListOf<NavKey>(UserPartyHomeRoute.INSTANCE) }
    val backStackNavigator = remember {
        BackStackNavigator(backStack, UserPartyHomeRoute.INSTANCE)
    }
    // Derived from the top of the stack. For example, [Home, UserPartyDetailParam] gives true and
    // [Home] gives false.
    val detailVisible = backStack.last() != UserPartyHomeRoute.INSTANCE
    // In two-pane mode a null value shows the home list alone, and a non-null value adds the
    // detail pane.
    val detailRoute by remember { mutableStateOf<UserPartyDetailParam?>(null) }

    // Reruns whenever any key changes. It reports true only in single-pane mode with a route above
    // home. In two-pane mode it reports false because the detail sits beside the list.
    LaunchedEffect(useTwoPane, detailVisible, detailRoute) {
        onDetailVisibleChange(!useTwoPane && detailVisible)
    }
    // The two-pane path returns early and never builds NavDisplay, so routes on backStack are not
    // rendered in this mode.
    if (useTwoPane) {
        val selectedDetail = detailRoute
        if (selectedDetail == null) {
            renderPartyHomeRoute(navHostController, viewModelProvider, columns)
        } else {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
            ) {
                // The list pane has a fixed 360dp width and always uses 2 columns, not the
                // computed count.
                Box(
                    modifier = Modifier
                        .width(360.dp)
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.background),
                ) {
                    renderPartyHomeRoute(navHostController, viewModelProvider, 2)
                }
                // A 1dp divider drawn in the theme's divider colour.
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxSize()
                        .background(AppTheme.colors.divider),
                )
                // weight(1f) gives the detail pane the rest of the row's width after the 360dp
                // list and the divider.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                ) {
                    // Set here directly, because this pane calls UserPartyDetailPage without going
                    // through renderUserPartyDetailEntry. The page is called without navigation
                    // callbacks.
                    AppConfig.currentRoute.set(NavigationItem.UserPartyDetail.route)
                    UserPartyDetailPage(
                        navHostController,
                        ViewModelProvider(viewModelProvider),
                        selectedDetail.id.toInt(),
                        false,
                    )
                }
            }
        }
        return
    }
    // NavDisplay renders the top of backStack through entryProvider, and the system back gesture
    // calls popBackStackFromPartyHome.
    NavDisplay(
        backStack = backStack,
        modifier = Modifier.fillMaxSize(),
        onBack = { popBackStackFromPartyHome(backStackNavigator) }, // 用户触发返回
        transitionSpec = {
            detailEnterTransition()
        },
        popTransitionSpec = {
            defaultEnterTransition()
        },
        predictivePopTransitionSpec = {
            defaultEnterTransition()
        },
        entryProvider = entryProvider {
            // Only the home entry uses the computed column count and leaves AppConfig.currentRoute
            // untouched.
            entry<UserPartyHomeRoute> {
                renderPartyHomeRoute(navHostController, viewModelProvider, columns)
            }
            // The remaining entries map each route type to its render function, all sharing
            // backStackNavigator so their pushes land on this stack.
            entry<UserPartyDetailParam> { route ->
                renderUserPartyDetailEntry(navHostController, viewModelProvider, backStackNavigator, route)
            }
            entry<PicturePreviewRouteParam> { route ->
                renderPartyRouteEntry(navHostController, backStackNavigator, route)
            }
            entry<BusDetailParam> { route ->
                renderPartyHomeDetailEntry(navHostController, viewModelProvider, backStackNavigator, route)
            }
            entry<PartyCommentParam> { route ->
                renderSecondPaneEntry(navHostController, viewModelProvider, backStackNavigator, route)
            }
            entry<PartySubCommentParam> { route ->
                renderDetailPaneEntry(navHostController, viewModelProvider, backStackNavigator, route)
            }
        },
    )
}

private fun defaultEnterTransition() = forwardTransition()

/**
 * This and isHeightAtLeast just forward to the window info's isWide and isTall checks, which drive
 * both the column count and the two-pane decision.
 */
private fun WindowAdaptiveInfo.isWidthAtLeast() = isWide()

private fun WindowAdaptiveInfo.isHeightAtLeast() = isTall()

/**
 * The party tab's home: the community waterfall, in [columns] columns.
 */
@Composable
private fun renderPartyHomeRoute(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
    columns: Int,
) {
    // Keying remember on the owner creates a new ViewModelProvider only when the owner itself
    // changes, not on each recomposition.
    UserPartyHomePage(navHostController, remember(viewModelProvider) { ViewModelProvider(viewModelProvider) }, columns)
}
