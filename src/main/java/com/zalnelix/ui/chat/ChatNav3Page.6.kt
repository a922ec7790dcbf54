package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zalnelix.AppConfig
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.ImageCropper
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.Navigator
import com.zalnelix.router.OtherPageParam

@Composable
fun renderChatNavDisplayEntry(
    animatedScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    navActions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    onOpen: (OtherPageParam) -> Unit,
) = renderChatNavDisplay(animatedScope, sharedScope, navActions, owner, onOpen)

// 详情页面的板块
@Composable
fun chatDetailPane(
    navActions: AppRouteActions,
    backStack: BackStackNavigator,
    card: NavigationItem.BusinessCard
) {
    // Runs on every recomposition, not only on first display, so the shared current-page marker is
    // reset to this route each time the pane redraws.
    AppConfig.appCurrentPage.set(NavigationItem.BusinessCard.route)
    // Keyed on backStack so the callback keeps one identity across recompositions and is rebuilt
    // only when a different back stack is passed in.
    val onBack = remember(backStack) { { backStack.popCurrentRoute() } }
    businessCardPage(navActions, onBack= onBack)

}
fun BackStackNavigator.onDismiss(){
    this.popCurrentRoute()
}
/**
 * Despite the name, this pushes the CreateGroup route.
 */
fun BackStackNavigator.navigateToMap() {
    Navigator.navigate(this, NavigationItem.CreateGroup)
}
@Composable
fun renderChatDetailRouteEntry(
    owner: androidx.lifecycle.ViewModelProvider,
    navActions: AppRouteActions,
    backStack: BackStackNavigator,
    route: ImageCropper,
) = renderChatDetailRoute(owner, navActions, backStack, route)

fun openUriInChatEntry(
    backStack: BackStackNavigator,
    uri: Uri,
    returnKey: String,
) = openUriInChat(backStack, uri, returnKey)

fun BackStackNavigator.popCurrentRoute() {
    this.pop()
}
/**
 * Has the same effect as popCurrentRoute; both pop one entry.
 */
fun BackStackNavigator.closeCurrentPage() {
    this.pop()
}
fun BackStackNavigator.navigateToRoute(route: InChatRoom) {
    Navigator.navigate(this, route)
}

// 聊天室页面
@Composable
fun chatRouteContent(
    animatedScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    navActions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: InChatRoom
) {
    // Same marker as the other panes; whichever pane composed last wins.
    AppConfig.appCurrentPage.set(NavigationItem.ChatDetail.route)
    val onBack = remember(backStack) { { backStack.navigateBack() } }
    // All four callbacks are remembered on backStack alone, so a changed route does not rebuild
    // them.
    val onOpenRoute = remember(backStack) { { param: OtherPageParam -> backStack.openOtherPageFromChat(param) } }
    val onDefault = remember(backStack) { { backStack.openDefaultRoute() } }
    val onOpenB = remember(backStack) { { backStack.openBRoute() } }
    InChatRoomPage(
        animatedScope = animatedScope,
        sharedScope = sharedScope,
        navActions = navActions,
        owner = owner,
        route = route,
        onBack = onBack,
        onOpenRoute = onOpenRoute,
        onDefault = onDefault,
        onOpenB = onOpenB,
    )
}

// 人员页面
@Composable
fun chatListPane(
    navActions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    card: NavigationItem.Contact
) {
    AppConfig.appCurrentPage.set(NavigationItem.Contact.route)
    val onBack = remember(backStack) { { backStack.navigateBackFromRoute() } }
    val onOpenRoute = remember(backStack) { { param: InChatRoom -> backStack.openChatRoom(param) } }
    val onOpenOther = remember(backStack) { { param: OtherPageParam -> backStack.openOtherPage(param) } }
    ContactPage(
        navActions = navActions,
        owner = owner,
        onBack = onBack,
        onOpenRoute = onOpenRoute,
        onOpenOther = onOpenOther
    )
}
