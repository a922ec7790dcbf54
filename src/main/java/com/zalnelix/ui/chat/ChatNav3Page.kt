package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.i
import androidx.compose.animation.v_2
import androidx.compose.runtime.Composable
import com.zalnelix.AppConfig
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.ImageCropper
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.InMoneyChat
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.NotificationParam
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.navigate
import com.zalnelix.ui.profile.NewOthersPage
import com.zalnelix.viewModel.MessageListViewModel

@Composable
fun imagePickerRouteEntry(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.CreateGroup
) {
    imagePickerRoute(actions = actions, navigator = navigator, it = it)
}

@Composable
fun chatDetailPaneContent(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: InChatRoom
) {
    // The current-page marker is written on every composition of this entry, not once, so
    // whichever entry composed last decides its value.
    AppConfig.appCurrentPage.set(NavigationItem.ChatDetail.route)
    // The lambdas are positional: back, then the handler for a selected OtherPageParam, then the
    // ChatSettings opener, then the ChatGroupSettings opener. Reordering them rewires the page
    // without a compile error.
    InChatRoomPage(
        animScope, sharedScope, actions, viewModelStore, route,
        { navigateBackFromPane(navigator) },
        { udParam -> onUdSelectedInPane(navigator, udParam) },
        { openDefaultRouteInPane(navigator) },
        { openBRouteInPane(navigator) }
    )
}

/**
 * goToRouteUd, openUdRoute, openUdRouteFromPane and openUdRouteInPane all just navigate to the
 * given OtherPageParam.
 */
fun goToRouteUd(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

fun navigateBack(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun navigateBackFromRoute(navigator: BackStackNavigator) {
    navigator.goBack()
}

@Composable
fun searchGroupEntry(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.SearchGroup
) {
    showSearchPane(actions = actions, navigator = navigator, it = it)
}

fun openUdRouteEntry(navigator: BackStackNavigator, ud: OtherPageParam) {
    openUdRouteInPane(navigator, ud)
}

fun openTextRouteEntry(navigator: BackStackNavigator, s1: String) {
    openTextRoute(navigator, s1)
}

fun navigateBackFromPane(navigator: BackStackNavigator) {
    navigator.goBack()
}

@Composable
fun chatPageWithBack(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.ChatRoute
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatRoute.route)
    // chatListPage composes the same page with the same marker. The two differ only in which back
    // wrapper they pass, and both wrappers just call goBack.
    StrangerChatPage(
        animScope, sharedScope, actions, viewModelStore,
        { popBackFromChat(navigator) }
    )
}

fun openUdRoute(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

fun openN0Route(navigator: BackStackNavigator, it: InChatRoom) {
    navigator.navigate(it)
}

fun openChatFromNavEntry(navigator: BackStackNavigator, n0: InChatRoom) {
    openChatFromNav(navigator, n0)
}

fun openUdRouteFromPane(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

fun popBackFromChat(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun openDefaultRoute(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatSettings)
}

fun openUdRouteInPane(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

/**
 * This has the same target as openDefaultRoute, so changing the settings destination means
 * updating both.
 */
fun openDefaultRouteInPane(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatSettings)
}

@Composable
fun chatTopBarPage(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.AIChat
) {
    AppConfig.appCurrentPage.set(NavigationItem.AIChat.route)
    aiChat(actions = actions, onGoBack = { popBackFromPane(navigator) })
}

fun openBRoute(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatGroupSettings)
}

@Composable
fun chatListPage(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.ChatRoute
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatRoute.route)
    StrangerChatPage(
        animScope, sharedScope, actions, viewModelStore,
        { popBackFromList(navigator) }
    )
}

@Composable
fun chatPageContentBEntry(
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    it: NavigationItem.GroupInfoSharePage
) {
    ChatPageContentB(
        actions = actions,
        viewModelStore = viewModelStore,
        navigator = navigator,
        it = it
    )
}

@Composable
fun chatPageContentEntry(
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: NotificationParam
) {
    chatPageContent(
        actions = actions,
        viewModelStore = viewModelStore,
        navigator = navigator,
        route = route
    )
}

/**
 * This has the same target as openBRoute, so changing the group settings destination means
 * updating both.
 */
fun openBRouteInPane(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatGroupSettings)
}

fun popBackFromPane(navigator: BackStackNavigator) {
    navigator.goBack()
}

@Composable
fun chatProfilePage(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: OtherPageParam
) {
    AppConfig.appCurrentPage.set(NavigationItem.ProfileOther.route)
    // Positional: the first lambda handles back, and the second receives the n0 value picked on
    // the profile page.
    NewOthersPage(
        animScope, sharedScope, actions, viewModelStore, route,
        { popBackFromRoute(navigator) },
        { n0 -> onN0SelectedInRoute(navigator, n0) }
    )
}

fun popBackFromList(navigator: BackStackNavigator) {
    navigator.goBack()
}

@Composable
fun chatPaneFooterEntry(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.MoneyChat
) {
    chatPaneFooter(actions = actions, navigator = navigator, it = it)
}

@Composable
fun chatRoutePage(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: OtherPageParam
) {
    AppConfig.appCurrentPage.set(NavigationItem.ProfileOther.route)
    // The page and marker are the same as in chatProfilePage; only the back and n0 handlers
    // differ, so a behaviour change must be made in both wrappers.
    NewOthersPage(
        animScope, sharedScope, actions, viewModelStore, route,
        { popBackFromRouteList(navigator) },
        { n0 -> onN0SelectedInPane(navigator, n0) }
    )
}

@Composable
fun imagePickerPage(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.CreateGroup
) {
    AppConfig.appCurrentPage.set(NavigationItem.CreateGroup.route)
    // The second lambda gets the picked Uri and a key. imagePickerRoute builds the same page but
    // sends the pick to onImageSelectedForGroupAlt.
    CreateGroup(
        actions,
        { popBackFromImagePicker(navigator) },
        { uri, key -> onImageSelectedForGroup(navigator, uri, key) }
    )
}

fun popBackFromRoute(navigator: BackStackNavigator) {
    navigator.goBack()
}

@Composable
fun chatHeaderPage(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.AIChat
) {
    AppConfig.appCurrentPage.set(NavigationItem.AIChat.route)
    // This is identical to chatTopBarPage apart from the back wrapper, which also only calls
    // goBack.
    aiChat(actions = actions, onGoBack = { popBackFromHeader(navigator) })
}

fun chatDetailPopTransitionEntry(navDisplayScope: i): v_2 =
    chatDetailPopTransition(navDisplayScope = navDisplayScope)

@Composable
fun detailPaneContentEntry(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    it: GroupListRoute
) {
    detailPaneContent(
        animScope = animScope,
        sharedScope = sharedScope,
        actions = actions,
        viewModelStore = viewModelStore,
        navigator = navigator,
        it = it
    )
}

fun popBackFromRouteList(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun popBackFromImagePicker(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * openN0Route, openN0RouteInPane and openN0RouteAlt all navigate to the given InChatRoom in the
 * same way.
 */
fun openN0RouteInPane(navigator: BackStackNavigator, it: InChatRoom) {
    navigator.navigate(it)
}

fun popBackFromHeader(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun openN0RouteAlt(navigator: BackStackNavigator, it: InChatRoom) {
    navigator.navigate(it)
}

/**
 * ImageCropper takes the Uri as text, so it is converted here; returnKey passes through unchanged.
 */
fun openImageRoute(navigator: BackStackNavigator, uri: Uri, returnKey: String) {
    navigator.navigate(
        ImageCropper(uri.toString(), true, returnKey)
    )
}

@Composable
fun chatNavPage(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: InMoneyChat
) {
    AppConfig.appCurrentPage.set(NavigationItem.MoneyChatRoom.route)
    // The money chat page is shown with a chat room built from the route's fields
    val chat = InChatRoom(
        otherId = route.otherId,
        conversationId = route.conversationId,
        nickname = route.nickname,
        profile = route.profile,
        type = route.type
    )
    MoneyChatPage(
        animScope, sharedScope, actions, viewModelStore, chat,
        { navigateBack2(navigator) },
        { navigateToChatHome(navigator) }
    )
}

@Composable
fun imagePickerRoute(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.CreateGroup
) {
    AppConfig.appCurrentPage.set(NavigationItem.CreateGroup.route)
    CreateGroup(actions,
        { navigateBackToParent(navigator) },
        { uri, key -> onImageSelectedForGroupAlt(navigator, uri, key) })
}

fun onGroupAvatarUpdatedEntry(
    m1: MessageListViewModel,
    conversationId: String,
    ownerLabel: Boolean,
    avatarUrl: String
) {
    onGroupAvatarUpdated(m1, conversationId, ownerLabel, avatarUrl)
}

@Composable
fun detailPaneRouteContentEntry(
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: NotificationParam
) {
    detailPaneRouteContent(
        actions = actions,
        viewModelStore = viewModelStore,
        navigator = navigator,
        route = route
    )
}

@Composable
fun buildChatDetailActionsEntry(
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    it: NavigationItem.ChatGroupSettings
) {
    buildChatDetailActionsB(
        actions = actions,
        viewModelStore = viewModelStore,
        navigator = navigator,
        it = it
    )
}

@Composable
fun chatDetailRoute(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: InMoneyChat
) {
    AppConfig.appCurrentPage.set(NavigationItem.MoneyChatRoom.route)
    // Fields are copied one by one, as in chatNavPage. A field added to InMoneyChat reaches
    // MoneyChatPage only if it is copied here too.
    val chat = InChatRoom(
        otherId = route.otherId,
        conversationId = route.conversationId,
        nickname = route.nickname,
        profile = route.profile,
        type = route.type
    )
    // This is the same page as chatNavPage, but closing goes through dismissPane and the second
    // callback through navigateToChatList.
    MoneyChatPage(
        animScope, sharedScope, actions, viewModelStore, chat,
        { dismissPane(navigator) },
        { navigateToChatList(navigator) }
    )
}
