/*
 * Connects chat, mail, group and profile navigation keys to their Compose screens and supplies the
 * back-stack callbacks those screens call. Most page wrappers first write a route name into
 * AppConfig.appCurrentPage, then compose a page and hand it lambdas that either push a key onto
 * the BackStackNavigator (navigate, navigateTo, navigateToRoute) or pop it (goBack, back,
 * popBackStack, pop). Data moves from a route key such as InChatRoom, OtherPageParam or
 * MailDetailRoute into the page's parameters and comes back out as the next key pushed.
 * ChatDetailPaneNavDisplay maps key classes to content through a NavDisplay entryProvider. The
 * shared state is the appCurrentPage marker, UserStore's current-user data and the MailViewModel
 * taken from the ViewModelProvider.
 */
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
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.NavKey
import app.dto.resp.MailBoxItemDto
import app.dto.resp.UserItem
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavTransitions
import com.zalnelix.router.navigateTo
import com.zalnelix.viewModel.ChatViewModel2
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.snapshots.F_2
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.entry
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay
import com.zalnelix.AppState
import com.zalnelix.repository.im.ImConversation
import com.zalnelix.router.GroupInfoRouteParam
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.showToast
import com.zalnelix.viewModel.MailViewModel
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.router.NoticeListRoute
import com.zalnelix.router.navigateToRoute
import androidx.compose.runtime.remember
import com.zalnelix.router.Navigator

/**
 * Delegates to imagePickerRoute, whose back action is navigateBackToParent and whose picked image
 * goes to onImageSelectedForGroupAlt; imagePickerPage is the variant that uses
 * popBackFromImagePicker and onImageSelectedForGroup.
 */
@Composable
fun imagePickerRouteEntry(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.CreateGroup
) {
    imagePickerRoute(actions = actions, navigator = navigator, it = it)
}

/**
 * Shows InChatRoomPage for the InChatRoom key. The four lambdas are positional (back, open a
 * profile by OtherPageParam, chat settings, group settings), so their order must match
 * InChatRoomPage's parameter order. chatRouteContent builds the same page with named, remembered
 * callbacks.
 */
@Composable
fun chatDetailPaneContent(
    animScope: SharedTransitionScope,
    sharedScope: AnimatedContentScope,
    actions: AppRouteActions,
    viewModelStore: androidx.lifecycle.ViewModelProvider,
    navigator: BackStackNavigator,
    route: InChatRoom
) {
    // The marker is written on every composition and before the page is composed, so anything
    // reading appCurrentPage while this entry is on screen sees the ChatDetail route.
    AppConfig.appCurrentPage.set(NavigationItem.ChatDetail.route)
    InChatRoomPage(
        animScope, sharedScope, actions, viewModelStore, route,
        { navigateBackFromPane(navigator) },
        { param -> onOtherPageSelectedInPane(navigator, param) },
        { openChatSettingsInPane(navigator) },
        { openChatGroupSettingsInPane(navigator) }
    )
}

/**
 * goToOtherPage, openOtherPage, openOtherPageFromPane and openOtherPageInPane all just navigate to the
 * given OtherPageParam.
 */
fun goToOtherPage(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

/**
 * navigateBack, navigateBackFromRoute, navigateBackFromPane, popBackFromChat, popBackFromPane,
 * popBackFromList, popBackFromRoute, popBackFromRouteList, popBackFromImagePicker and
 * popBackFromHeader each make one goBack call. Other helpers use back, popBackStack or pop, which
 * are separate navigator methods, so swapping one for another is not just a rename.
 */
fun navigateBack(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun navigateBackFromRoute(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * Delegates to showSearchPane with NavigationItem.TcRoute as the route. That page marks TcRoute
 * and pushes GroupInfoRouteParam(groupId) when a group is chosen.
 */
@Composable
fun searchGroupEntry(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.SearchGroup
) {
    showSearchPane(routeActions = actions, navigator = navigator, route = NavigationItem.TcRoute)
}

/**
 * One call pushes exactly one OtherPageParam key, through openOtherPageInPane.
 */
fun openOtherPageEntry(navigator: BackStackNavigator, param: OtherPageParam) {
    openOtherPageInPane(navigator, param)
}

fun openTextRouteEntry(navigator: BackStackNavigator, s1: String) {
    openTextRoute(navigator, s1)
}

fun navigateBackFromPane(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * Marks ChatRoute, then shows StrangerChatPage with one back callback that pops through
 * popBackFromChat. chatListPage is identical except that it uses popBackFromList.
 */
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
    StrangerChatPage(
        animScope, sharedScope, actions, viewModelStore,
        { popBackFromChat(navigator) }
    )
}

fun openOtherPage(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

/**
 * Pushes the InChatRoom key as given; the room's fields are not changed or copied here.
 */
fun openChatRoom(navigator: BackStackNavigator, it: InChatRoom) {
    navigator.navigate(it)
}

fun openChatFromNavEntry(navigator: BackStackNavigator, room: InChatRoom) {
    openChatFromNav(navigator, room)
}

fun openOtherPageFromPane(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

fun popBackFromChat(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * Pushes the ChatSettings singleton key, with no arguments carried.
 */
fun openChatSettings(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatSettings)
}

fun openOtherPageInPane(navigator: BackStackNavigator, it: OtherPageParam) {
    navigator.navigate(it)
}

/**
 * This has the same target as openChatSettings, so changing the settings destination means
 * updating both.
 */
fun openChatSettingsInPane(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatSettings)
}

/**
 * Marks AIChat, then shows the aiChat page, whose onGoBack pops through popBackFromPane.
 * chatHeaderPage differs only in using popBackFromHeader.
 */
@Composable
fun chatTopBarPage(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.AIChat
) {
    AppConfig.appCurrentPage.set(NavigationItem.AIChat.route)
    aiChat(actions = actions, onGoBack = { popBackFromPane(navigator) })
}

/**
 * Pushes the ChatGroupSettings singleton key; the group in question is not part of the key.
 */
fun openChatGroupSettings(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatGroupSettings)
}

/**
 * Same page and marker as chatPageWithBack; only the back helper, popBackFromList, differs.
 */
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

/**
 * Passes the four arguments by name to ChatPageContentB, so a reordering of that function's
 * parameters cannot silently swap them.
 */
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

/**
 * Passes the NotificationParam route on to chatPageContent unchanged, together with the other
 * arguments.
 */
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
 * This has the same target as openChatGroupSettings, so changing the group settings destination means
 * updating both.
 */
fun openChatGroupSettingsInPane(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.ChatGroupSettings)
}

fun popBackFromPane(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * Profile entry for an OtherPageParam key. Back goes to popBackFromRoute and a chosen room goes to
 * onChatRoomSelectedInRoute.
 */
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
    // Positional: the first lambda handles back, and the second receives the chat room picked on
    // the profile page.
    NewOthersPage(
        animScope, sharedScope, actions, viewModelStore, route,
        { popBackFromRoute(navigator) },
        { room -> onChatRoomSelectedInRoute(navigator, room) }
    )
}

fun popBackFromList(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * Passes the MoneyChat key straight to chatPaneFooter; this wrapper does not set a page marker.
 */
@Composable
fun chatPaneFooterEntry(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.MoneyChat
) {
    chatPaneFooter(actions = actions, navigator = navigator, it = it)
}

/**
 * The profile variant whose back uses popBackFromRouteList and whose chosen room goes to
 * onChatRoomSelectedInPane.
 */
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
    // The page and marker are the same as in chatProfilePage; only the back and chat room handlers
    // differ, so a behaviour change must be made in both wrappers.
    NewOthersPage(
        animScope, sharedScope, actions, viewModelStore, route,
        { popBackFromRouteList(navigator) },
        { room -> onChatRoomSelectedInPane(navigator, room) }
    )
}

/**
 * Marks CreateGroup and shows the CreateGroup page. Its second lambda receives a picked uri and a
 * key and passes both unchanged to onImageSelectedForGroup together with the navigator.
 */
@Composable
fun imagePickerPage(
    actions: AppRouteActions,
    navigator: BackStackNavigator,
    it: NavigationItem.CreateGroup
) {
    AppConfig.appCurrentPage.set(NavigationItem.CreateGroup.route)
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
    aiChat(actions = actions, onGoBack = { popBackFromHeader(navigator) })
}

/**
 * Returns chatDetailPopTransition's result unchanged, passing the scope by name.
 */
fun chatDetailPopTransitionEntry(navDisplayScope: i): v_2 =
    chatDetailPopTransition(navDisplayScope = navDisplayScope)

/**
 * Forwards all six arguments by name to detailPaneContent, the GroupListRoute included.
 */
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
 * openChatRoom, openChatRoomInPane and openChatRoomAlt all navigate to the given InChatRoom in the
 * same way.
 */
fun openChatRoomInPane(navigator: BackStackNavigator, it: InChatRoom) {
    navigator.navigate(it)
}

fun popBackFromHeader(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun openChatRoomAlt(navigator: BackStackNavigator, it: InChatRoom) {
    navigator.navigate(it)
}

/**
 * ImageCropper takes a String, so the Uri is converted with toString(); the literal true and
 * returnKey are passed positionally. openImageCropper pushes the same key through
 * navigate(backStack, …) instead of navigator.navigate.
 */
fun openImageRoute(navigator: BackStackNavigator, uri: Uri, returnKey: String) {
    navigator.navigate(
        ImageCropper(uri.toString(), true, returnKey)
    )
}

/**
 * Money chat entry for an InMoneyChat key. It marks MoneyChatRoom, then hands MoneyChatPage an
 * InChatRoom plus two callbacks: back through navigateBack2 and a second one through
 * navigateToChatHome. chatDetailRoute is the same but uses dismissPane and navigateToChatList.
 */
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
    // Arguments are positional: the built chat, then the back lambda, then the second navigation
    // lambda.
    MoneyChatPage(
        animScope, sharedScope, actions, viewModelStore, chat,
        { navigateBack2(navigator) },
        { navigateToChatHome(navigator) }
    )
}

/**
 * Marks CreateGroup, then shows the CreateGroup page with navigateBackToParent as back and
 * onImageSelectedForGroupAlt for a picked uri and key.
 */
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

/**
 * Forwards the view model, conversation id, flag and avatar URL in the same order to
 * onGroupAvatarUpdated.
 */
fun onGroupAvatarUpdatedEntry(
    messageListVm: MessageListViewModel,
    conversationId: String,
    ownerLabel: Boolean,
    avatarUrl: String
) {
    onGroupAvatarUpdated(messageListVm, conversationId, ownerLabel, avatarUrl)
}

/**
 * Passes the NotificationParam route on to detailPaneRouteContent by name.
 */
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

/**
 * Passes the ChatGroupSettings key on to buildChatDetailActionsB by name.
 */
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

/**
 * Same InChatRoom construction as chatNavPage; the two wrappers differ only in which back and
 * follow-up helpers the page receives.
 */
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
    // Field-for-field copy of the route into an InChatRoom, kept in step with the copy in
    // chatNavPage.
    val chat = InChatRoom(
        otherId = route.otherId,
        conversationId = route.conversationId,
        nickname = route.nickname,
        profile = route.profile,
        type = route.type
    )
    MoneyChatPage(
        animScope, sharedScope, actions, viewModelStore, chat,
        { dismissPane(navigator) },
        { navigateToChatList(navigator) }
    )
}

// Route-to-screen builders of the chat navigation and their back-stack actions.

@Composable
fun buildChatPaneWithBack(
    animatedVisibilityScope: SharedTransitionScope,
    sharedTransitionScope: AnimatedContentScope,
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.MoneyDetails
) {
    // Marks MoneyDetails, then shows MoneyDetailPage, whose trailing lambda pops through
    // popBackFromChatNav. The parameter names are crossed with their types
    // (animatedVisibilityScope is the SharedTransitionScope), and they are passed in declaration
    // order.
    AppConfig.appCurrentPage.set(NavigationItem.MoneyDetails.route)
    MoneyDetailPage(animatedVisibilityScope, sharedTransitionScope, navActions, storeVm) {
        popBackFromChatNav(backStack)
    }
}

/**
 * resetToContact and the other resetTo helpers all call resetBackStackTo with the state list and
 * navigator and differ only in the target key: Contact, MailBoxRoute, PublicMailBoxRoute, an
 * InMoneyChat item, StrangerChat, GroupNotification, AIChat or CreateGroup.
 */
fun resetToContact(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.Contact)
}

/**
 * Passes the ChatSettings key on to buildChatDetailPaneBack.
 */
@Composable
fun chatDetailPaneNavEntry(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    detailSettings: NavigationItem.ChatSettings
) {
    buildChatDetailPaneBack(navActions, storeVm, backStack, detailSettings)
}

/**
 * Forwards the cropped image Uri, together with both view models, to cropAvatarResult.
 */
fun cropAvatarEntry(
    storeVm: MessageListViewModel,
    chatVm: ChatViewModel2,
    croppedUri: Uri
) {
    cropAvatarResult(storeVm, chatVm, croppedUri)
}

/**
 * Forwards the group id, title and avatar in the same order to openGroupChat.
 */
fun openGroupChatEntry(
    backStack: BackStackNavigator,
    groupId: Long,
    title: String,
    avatar: String
) {
    openGroupChat(backStack, groupId, title, avatar)
}

/**
 * Pops with back() rather than goBack(); popBackFromChatNav, popBackFromChatSettings,
 * popBackFromDetailPane, popBackFromGroupSettings and popBackFromDetailGroupSettings do the same.
 */
fun popBackFromDisplay(backStack: BackStackNavigator) {
    backStack.back()
}

/**
 * The returned transform does not depend on scope or swipeEdge; each call returns
 * NavTransitions.forwardTransition().
 */
fun createNavDisplayEntry(
    scope: AnimatedContentTransitionScope<*>,
    swipeEdge: Int
): ContentTransform = NavTransitions.forwardTransition()

fun popBackFromChatNav(backStack: BackStackNavigator) {
    backStack.back()
}

/**
 * Resets the stack to the MailBoxRoute key through resetBackStackTo.
 */
fun resetToMailBox(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, MailBoxRoute)
}

/**
 * Passes the GroupManager key on to ChatPageContent positionally.
 */
@Composable
fun chatPageNavEntry(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    chatDetails: NavigationItem.GroupManager
) {
    ChatPageContent(navActions, storeVm, backStack, chatDetails)
}

// The sender's own mail shows the stored profile; otherwise blank fields fall back to the loaded user.
fun openChatWithUser(
    currentData: MailDetailRoute,
    backStack: BackStackNavigator,
    ui: UserItem?
) {
    // Example: when senderId equals UserStore.userId, both fields come from UserStore.userInfo.
    // For sender 9 with a blank mail.profile and ui.avatar "a.png", the avatar is "a.png"; if ui
    // is null too, it is "".
    val param = OtherPageParam(
        id = currentData.mail.senderId,
        avatar = if (currentData.mail.senderId == UserStore.userId)
            UserStore.userInfo.avatar
        else
            currentData.mail.profile.ifBlank {
                // ifBlank also treats a profile made only of whitespace as missing, so such a
                // value is replaced by the loaded user's avatar.
                ui?.avatar ?: ""
            },
        nickname = if (currentData.mail.senderId == UserStore.userId)
            UserStore.userInfo.nickname
        else
            currentData.mail.nickname.ifBlank {
                ui?.nickname ?: ""
            }
    )
    // Pushes the profile key with navigateTo; the id is always the mail's sender.
    navigateTo(backStack, param)
}

@Composable
fun buildChatNav3Page(
    animatedVisibilityScope: SharedTransitionScope,
    sharedTransitionScope: AnimatedContentScope,
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: ChatListRoute,
) {
    // Marks OutChatRoom, then shows OutChatRoomPage with thirteen positional callbacks. Only the
    // first, third and fifth take an argument (`it`), so their slots must line up with
    // OutChatRoomPage's parameter types and order.
    AppConfig.appCurrentPage.set(NavigationItem.OutChatRoom.route)
    OutChatRoomPage(
        animatedVisibilityScope,
        sharedTransitionScope,
        navActions,
        storeVm,
        { onInChatRoomSelected(backStack, it) },
        { openChatListActionRoute(backStack) },
        { onInMoneyChatSelected(backStack, it) },
        { navigateToDetailView(backStack) },
        { onTabSelection(backStack, it) },
        { navigateToAlerts(backStack) },
        { navigateToAccount(backStack) },
        { openChatRouteA(backStack) },
        { openChatRouteB(backStack) },
        { openChatRouteC(backStack) },
        { openContact(backStack) },
        { openMailBox(backStack) },
        { openPublicMailBox(backStack) }
    )
}

/**
 * Marks ChatSettings, then shows ChatSettingsScreen, whose trailing back lambda pops through
 * popBackFromChatSettings. buildChatDetailPaneBack is the same with popBackFromDetailPane.
 */
@Composable
fun buildChatSettingsPane(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatSettings.route)
    ChatSettingsScreen(navActions, storeVm) { popBackFromChatSettings(backStack) }
}

/**
 * Resets the stack to the PublicMailBoxRoute key.
 */
fun resetToPublicMailBox(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, PublicMailBoxRoute)
}

fun openReplyCompose(
    backStack: BackStackNavigator,
    currentUserId: Long,
    ui: UserItem?,
    currentData: MailDetailRoute
) {
    // The reply subject is built here: "Hello" becomes "Re: Hello", and "Re: Hello" stays as it
    // is. The check is case-sensitive, so "RE: Hello" becomes "Re: RE: Hello". A null ui gives an
    // empty nickname.
    navigateTo(
        backStack,
        MailComposeRoute(
            senderId = currentUserId,
            nickname = ui?.nickname ?: "",
            title = if (!currentData.mail.title.startsWith("Re:")) "Re: " + currentData.mail.title else currentData.mail.title
        )
    )
}

/**
 * Pushes the given InChatRoom with navigateTo.
 */
fun navigateToInChatRoom(backStack: BackStackNavigator, item: InChatRoom) {
    navigateTo(backStack, item)
}

fun popBackFromChatSettings(backStack: BackStackNavigator) {
    backStack.back()
}

/**
 * The only reset helper whose target comes from the caller: the InMoneyChat item becomes the key
 * passed to resetBackStackTo.
 */
fun resetToInMoneyChat(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator, item: InMoneyChat) {
    resetBackStackTo(stack, backStack, item)
}

/**
 * Passes the ChatGroupNoticeSettings key on to ChatDetailPaneContent positionally.
 */
@Composable
fun chatDetailPaneContentEntry(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatGroupNoticeSettings
) {
    ChatDetailPaneContent(navActions, storeVm, backStack, route)
}

/**
 * Passes the mailbox item to openMailChat unchanged.
 */
fun openMailChatEntry(backStack: BackStackNavigator, item: MailBoxItemDto) {
    openMailChat(backStack, item)
}

/**
 * Delegates to imagePickerPage, so this entry uses popBackFromImagePicker and
 * onImageSelectedForGroup.
 */
@Composable
fun imagePickerEntry(
    navActions: AppRouteActions,
    backStack: BackStackNavigator,
    route: NavigationItem.CreateGroup
) {
    imagePickerPage(navActions, backStack, route)
}

fun openChatFromSelectionEntry(backStack: BackStackNavigator, item: MailBoxItemDto) {
    openChatFromSelection(backStack, item)
}

/**
 * Same screen and marker as buildChatSettingsPane; only the back helper differs.
 */
@Composable
fun buildChatDetailPaneBack(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatSettings.route)
    ChatSettingsScreen(navActions, storeVm) { popBackFromDetailPane(backStack) }
}

/**
 * Pushes the ChatListActionRoute key, the second callback of OutChatRoomPage.
 */
fun openChatListActionRoute(backStack: BackStackNavigator) {
    navigateTo(backStack, ChatListActionRoute)
}

/**
 * Marks ChatGroupSettings, then shows ChatGroupSettingsPage with seven positional callbacks: back,
 * member settings, info share, notice settings, composer, profile, and a two-argument avatar
 * handler. buildChatDetailPaneActions mirrors it with the FromDetail helpers.
 */
@Composable
fun buildChatDetailActions(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatGroupSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
    ChatGroupSettingsPage(
        navActions,
        storeVm,
        { popBackFromGroupSettings(backStack) },
        { openGroupUserSettingFromPane(backStack) },
        { openGroupInfoShare(backStack) },
        { openGroupNoticeSettings(backStack) },
        { navigateToComposer(backStack) },
        { navigateToProfile(backStack) },
        { req, user -> onAvatarPicked(backStack, req, user) }
    )
}

/**
 * Resets the stack to the StrangerChat key.
 */
fun resetToStrangerChat(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.StrangerChat)
}

/**
 * Passes the title on to openTitle.
 */
fun openTitleRoute(backStack: BackStackNavigator, title: String) {
    openTitle(backStack, title)
}

fun popBackFromDetailPane(backStack: BackStackNavigator) {
    backStack.back()
}

/**
 * Pushes the Contact singleton with navigateTo; navigateToContact pushes the same key through
 * navigate.
 */
fun openContact(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.Contact)
}

fun popBackFromGroupSettings(backStack: BackStackNavigator) {
    backStack.back()
}

/**
 * Wraps the index in NotificationParam before resetting. For index 2 the stack is reset to
 * NotificationParam(2), while openNotification(…, 2) pushes that key on top of the current stack.
 */
fun navigateToIndexedRoute(
    stack: SnapshotStateList<NavKey>,
    backStack: BackStackNavigator,
    index: Int
) {
    resetBackStackTo(stack, backStack, NotificationParam(index))
}

/**
 * Passes the GroupNotification key on to detailPaneFooter.
 */
@Composable
fun detailPaneFooterEntry(
    navActions: AppRouteActions,
    backStack: BackStackNavigator,
    route: NavigationItem.GroupNotification
) {
    detailPaneFooter(navActions, backStack, route)
}

/**
 * Passes the InChatRoom item on to openInChatRoom.
 */
fun openInChatRoomEntry(backStack: BackStackNavigator, item: InChatRoom) {
    openInChatRoom(backStack, item)
}

/**
 * Passes the MailBoxRoute key on to ChatListDetailContent.
 */
@Composable
fun chatListDetailEntry(
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: MailBoxRoute
) {
    ChatListDetailContent(storeVm, backStack, route)
}

/**
 * Twin of buildChatDetailActions: same marker and page, with each callback routed through a
 * FromDetail helper.
 */
@Composable
fun buildChatDetailPaneActions(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatGroupSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
    ChatGroupSettingsPage(
        navActions,
        storeVm,
        { popBackFromDetailGroupSettings(backStack) },
        { openGroupUserSettingFromDetail(backStack) },
        { openGroupInfoShareFromDetail(backStack) },
        { openGroupNoticeSettingsFromDetail(backStack) },
        { navigateToComposerFromDetail(backStack) },
        { navigateToProfileFromDetail(backStack) },
        { req, user -> onAvatarPickedFromDetail(backStack, req, user) }
    )
}

/**
 * Pushes MailBoxRoute, the twelfth callback of OutChatRoomPage.
 */
fun openMailBox(backStack: BackStackNavigator) {
    navigateTo(backStack, MailBoxRoute)
}

/**
 * Pushes GroupUserSetting with navigateTo; openGroupUserSettingFromDetail is identical, and
 * openGroupUserSetting pushes it through navigate.
 */
fun openGroupUserSettingFromPane(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.GroupUserSetting)
}

/**
 * Resets the stack to the GroupNotification key.
 */
fun resetToGroupNotification(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.GroupNotification)
}

/**
 * Passes the MailComposeRoute key on to chatViewModelRoute.
 */
@Composable
fun chatViewModelEntry(
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: MailComposeRoute
) {
    chatViewModelRoute(storeVm, backStack, route)
}

fun popBackFromDetailGroupSettings(backStack: BackStackNavigator) {
    backStack.back()
}

/**
 * Pushes PublicMailBoxRoute, the last callback of OutChatRoomPage.
 */
fun openPublicMailBox(backStack: BackStackNavigator) {
    navigateTo(backStack, PublicMailBoxRoute)
}

/**
 * Pushes the GroupInfoSharePage singleton, used by buildChatDetailActions.
 */
fun openGroupInfoShare(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.GroupInfoSharePage)
}

/**
 * Resets the stack to the AIChat key.
 */
fun resetToAIChat(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.AIChat)
}

/**
 * Passes the mailbox item on to openChatRoute.
 */
fun openChatRouteEntry(backStack: BackStackNavigator, item: MailBoxItemDto) {
    openChatRoute(backStack, item)
}

/**
 * Delegates to resetToInMoneyChat with the same three arguments.
 */
fun resetToInMoneyChatEntry(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator, item: InMoneyChat) {
    resetToInMoneyChat(stack, backStack, item)
}

fun openGroupUserSettingFromDetail(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.GroupUserSetting)
}

/**
 * Pushes the InMoneyChat item with navigateTo, whereas resetToInMoneyChat replaces the stack with
 * it.
 */
fun openInMoneyChat(backStack: BackStackNavigator, item: InMoneyChat) {
    navigateTo(backStack, item)
}

/**
 * Pushes the ChatGroupNoticeSettings key, used by buildChatDetailActions.
 */
fun openGroupNoticeSettings(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.ChatGroupNoticeSettings)
}

/**
 * Resets the stack to the CreateGroup key.
 */
fun resetToCreateGroup(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.CreateGroup)
}

/**
 * openBjRoute through openAiChat use navigate(backStack, key) instead of navigateTo; each pushes
 * one key.
 */
fun openBjRoute(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.BjRoute)
}

fun openCreateGroup(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.CreateGroup)
}

/**
 * Hands the list, the navigator and the SystemNotice key to showRoute; showTcRoute does the same
 * with TcRoute.
 */
fun showSystemNotice(list: F_2<Any>, backStack: BackStackNavigator) {
    showRoute(list, backStack, NavigationItem.SystemNotice)
}

fun openAjRoute(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.AjRoute)
}

/**
 * Pushes NotificationParam(type). The type is wrapped as given, with no range check here.
 */
fun openNotification(backStack: BackStackNavigator, type: Int) {
    navigate(backStack, NotificationParam(type))
}

fun showTcRoute(list: F_2<Any>, backStack: BackStackNavigator) {
    showRoute(list, backStack, NavigationItem.TcRoute)
}

/**
 * Same push as openCreateGroup: one CreateGroup key through navigate.
 */
fun navigateToCreateGroup(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.CreateGroup)
}

fun openMoneyDetails(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.MoneyDetails)
}

/**
 * Same key as openImageRoute: the Uri's string form, the literal true and the caller's returnKey.
 */
fun openImageCropper(backStack: BackStackNavigator, uri: Uri, returnKey: String) {
    navigate(backStack, ImageCropper(uri.toString(), true, returnKey))
}

fun navigateToContact(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.Contact)
}

fun openAiChat(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.AIChat)
}

/**
 * Nav display of the chat detail pane.
 */
@Composable
fun ChatDetailPaneNavDisplay(
    list: List<Any>,
    backStack: BackStackNavigator,
    scope: SharedTransitionScope?,
    animScope: AnimatedContentScope,
    routeActions: AppRouteActions,
    owner: androidx.lifecycle.ViewModelProvider,
    modifier: Modifier = Modifier
) = NavDisplay(
    backStack = list,
    modifier = modifier,
    onBack = {
        backStack.goBack()
    },
    transitionSpec = { ContentTransform(EnterTransition.None, ExitTransition.None) },
    popTransitionSpec = { ContentTransform(EnterTransition.None, ExitTransition.None) },
    predictivePopTransitionSpec = {
        scaleIn(
            initialScale = 0.9f,
            animationSpec = tween(
                easing = EaseOut
            )
        ) + fadeIn() togetherWith fadeOut()
    },
    entryProvider = entryProvider {
        // NavDisplay draws from `list` but sends back presses to backStack.goBack(), so the screen
        // changes only if that call alters the list passed in. Forward and pop switch instantly,
        // and a predictive back gesture scales the incoming screen up from 0.9 with an EaseOut
        // tween while fading screens in and out. Each key class pushed onto the list needs an
        // entry below.
        entry<ChatDetailEmptyRoute> {
            ChatDetailEmptyContent()
        }
        entry<ChatRoute> { key ->
            ChatRouteContent(owner, backStack, key)
        }
        entry<ChatSettings> { key ->
            ChatSettingsContent(owner, backStack, key)
        }
        entry<ChatGroupSettings> { key ->
            ChatGroupSettingsContent(owner, backStack, key)
        }
        entry<ChatGroupNoticeSettings> { key ->
            ChatGroupNoticeSettingsContent(owner, backStack, key)
        }
        // The nullable SharedTransitionScope and the AnimatedContentScope are passed only to the
        // entries that take them: this one and MailBoxRoute, InChatRoom, OtherPageParam,
        // InMoneyChat and BusinessCard.
        entry<ChatGroupNicknameSettings> { key ->
            ChatGroupNicknameSettingsContent(scope, animScope, routeActions, owner, backStack, key)
        }
        entry<NavigationItem.MailDetailRoute> { key ->
            MailDetailContent(routeActions, owner, backStack, key)
        }
        entry<NavigationItem.MailBoxRoute> { key ->
            MailBoxContent(scope, animScope, routeActions, owner, backStack, key)
        }
        entry<NavigationItem.AIChat> { key ->
            AiChatContent(routeActions, backStack, key)
        }
        entry<NavigationItem.GroupUserSetting> { key ->
            GroupUserSettingContent(routeActions, backStack, key)
        }
        entry<ImageCropper> { key ->
            ImageCropperContent(owner, routeActions, backStack, key)
        }
        entry<NavigationItem.SystemNotice> { key ->
            SystemNoticeContent(routeActions, backStack, key)
        }
        entry<GroupInfoRouteParam> { key ->
            GroupInfoContent(routeActions, backStack, key)
        }
        entry<NotificationParam> { key ->
            NotificationContent(routeActions, owner, backStack, key)
        }
        entry<ImConversation> { key ->
            ImConversationContent(routeActions, owner, backStack, key)
        }
        entry<NavigationItem.MoneyDetails> { key ->
            MoneyDetailsContent(routeActions, backStack, key)
        }
        entry<NavigationItem.TcRoute> { key ->
            TcRouteContent(routeActions, backStack, key)
        }
        entry<InChatRoom> { key ->
            InChatRoomContent(scope, animScope, routeActions, owner, backStack, key)
        }
        entry<OtherPageParam> { key ->
            OtherPageContent(scope, animScope, routeActions, owner, backStack, key)
        }
        entry<InMoneyChat> { key ->
            InMoneyChatContent(scope, animScope, routeActions, owner, backStack, key)
        }
        entry<NavigationItem.BusinessCard> { key ->
            BusinessCardContent(scope, animScope, routeActions, owner, backStack, key)
        }
        entry<NavigationItem.GroupNotification> { key ->
            GroupNotificationContent(routeActions, owner, backStack, key)
        }
        entry<NavigationItem.MailComposeRoute> { key ->
            MailComposeContent(routeActions, owner, backStack, key)
        }
        // This entry ignores its key and gives the page no navigator; the page's only way out is
        // the trailing lambda.
        entry<NavigationItem.CreateGroup> {
            // Remember the page being shown before composing it
            AppState.currentPage().set(NavigationItem.CreateGroup.pageName())
            // Back calls goBack on the navigator directly instead of going through one of the
            // helper functions.
            CreateGroupPage(routeActions, owner) {
                backStack.goBack()
            }
        }
        entry<NavigationItem.BjRoute> { key ->
            BjRouteContent(routeActions, owner, backStack, key)
        }
        entry<NavigationItem.AjRoute> { key ->
            AjRouteContent(routeActions, owner, backStack, key)
        }
        entry<NavigationItem.Contact> { key ->
            ContactContent(routeActions, owner, backStack, key)
        }
        entry<NavigationItem.GroupInfoSharePage> { key ->
            GroupInfoShareContent(routeActions, owner, backStack, key)
        }
        entry<NavigationItem.PublicMailBoxRoute> { key ->
            PublicMailBoxContent(routeActions, owner, backStack, key)
        }
    }
)

// Part of the chat navigation page: the functions here wire routes to their
// screens and build the navigation callbacks that those screens call.

@Composable
fun showChatMemberPane(
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: PublicMailBoxRoute,
) {
    // ViewModelProvider returns the instance already stored under that class or creates one, so
    // every mail screen built from the same provider shares one MailViewModel.
    val mailViewModel = owner.get(MailViewModel::class)
    // Back uses popBackStack; choosing a user pushes MailDetailRoute wrapped around that user
    // item.
    PublicMailBoxPage(
        viewModel = mailViewModel,
        onBack = { navigator.popBackStack() },
        onChat = { userItem -> navigate(navigator, MailDetailRoute(userItem)) }
    )
}

/**
 * Pushes GroupUserSetting through navigate rather than navigateTo.
 */
fun openGroupUserSetting(navigator: BackStackNavigator) {
    navigate(navigator, NavigationItem.GroupUserSetting)
}

// Stores the new group avatar and confirms it, only when the upload succeeded.
fun onGroupAvatarUploaded(
    viewModel: MessageListViewModel,
    groupId: String,
    success: Boolean,
    avatarUrl: String,
) {
    // On failure nothing happens: no update and no toast. On success the view model is updated
    // before the toast, so the message comes after the new avatar is stored.
    if (success) {
        viewModel.updateGroupAvatar(groupId, avatarUrl)
        showToast(ToastMessage("更新群头像成功"))
    }
}

@Composable
fun showChatNavPage(
    routeActions: AppRouteActions,
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.BjRoute,
) {
    // Marks BjRoute, then shows the admin page; its contacts callback pushes GroupUserSetting.
    // showDetailPane is an exact copy, so a change must be made in both.
    AppConfig.appCurrentPage.set(NavigationItem.BjRoute.route)
    ChatGroupAdminManagePage(
        routeActions, owner,
        onBack = { navigator.popBackStack() },
        onContacts = { navigate(navigator, NavigationItem.GroupUserSetting) }
    )
}

@Composable
fun showDetailPane(
    routeActions: AppRouteActions,
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.BjRoute,
) {
    // Duplicate of showChatNavPage: same marker, page and callbacks.
    AppConfig.appCurrentPage.set(NavigationItem.BjRoute.route)
    ChatGroupAdminManagePage(
        routeActions, owner,
        onBack = { navigator.popBackStack() },
        onContacts = { navigate(navigator, NavigationItem.GroupUserSetting) }
    )
}

@Composable
fun showSearchResultsPage(
    routeActions: AppRouteActions,
    navigator: BackStackNavigator,
    route: NavigationItem.TcRoute,
) {
    // Marks TcRoute and shows GroupSearchPage. Choosing a group pushes
    // GroupInfoRouteParam(groupId), which routeAsPageCallback or showPaneForRoute then renders.
    AppConfig.appCurrentPage.set(NavigationItem.TcRoute.route)
    GroupSearchPage(
        routeActions,
        onBack = { navigator.popBackStack() },
        onGroupChat = { groupId -> navigate(navigator, GroupInfoRouteParam(groupId)) }
    )
}

@Composable
fun showSearchPane(
    routeActions: AppRouteActions,
    navigator: BackStackNavigator,
    route: NavigationItem.TcRoute,
) {
    // Exact copy of showSearchResultsPage, reached from searchGroupEntry.
    AppConfig.appCurrentPage.set(NavigationItem.TcRoute.route)
    GroupSearchPage(
        routeActions,
        onBack = { navigator.popBackStack() },
        onGroupChat = { groupId -> navigate(navigator, GroupInfoRouteParam(groupId)) }
    )
}

@Composable
fun showNoticePage(
    routeActions: AppRouteActions,
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.GroupUserSetting,
) {
    // Marks GroupUserSetting and shows GroupSettingsScreen, whose only callback pops the stack.
    // showTitlePane is identical.
    AppConfig.appCurrentPage.set(NavigationItem.GroupUserSetting.route)
    GroupSettingsScreen(
        routeActions, owner,
        onBack = { navigator.popBackStack() }
    )
}

@Composable
fun showTitlePane(
    routeActions: AppRouteActions,
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.GroupUserSetting,
) {
    // Duplicate of showNoticePage.
    AppConfig.appCurrentPage.set(NavigationItem.GroupUserSetting.route)
    GroupSettingsScreen(
        routeActions, owner,
        onBack = { navigator.popBackStack() }
    )
}

@Composable
fun routeAsPageCallback(
    routeActions: AppRouteActions,
    navigator: BackStackNavigator,
    route: GroupInfoRouteParam,
) {
    // Unlike most wrappers here, this one sets no page marker. It only passes the group id from
    // the key and a popBackStack back action.
    GroupInfoPage(
        groupId = route.groupId,
        routeActions = routeActions,
        onBack = { navigator.popBackStack() }
    )
}

@Composable
fun showPaneForRoute(
    routeActions: AppRouteActions,
    navigator: BackStackNavigator,
    route: GroupInfoRouteParam,
) {
    // Duplicate of routeAsPageCallback.
    GroupInfoPage(
        groupId = route.groupId,
        routeActions = routeActions,
        onBack = { navigator.popBackStack() }
    )
}

@Composable
fun showChatRoutePage(
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailDetailRoute,
) {
    // Same provider lookup as the other mail screens, so the users map read below is shared state
    // loaded elsewhere.
    val mailViewModel = owner.get(MailViewModel::class)
    // The peer is whichever of sender and receiver is not the current user.
    val peerId = if (route.mail.senderId == UserStore.selfId) route.mail.receiverId else route.mail.senderId
    // When the peer is the current user, fall back to the current user's own profile.
    val peerUser = mailViewModel.state.value.users[peerId]
        ?: if (peerId == UserStore.selfId) UserItem(
            nickname = UserStore.selfUser.nickname,
            avatarUrl = UserStore.selfUser.avatarUrl,
            signature = UserStore.selfUser.signature,
            status = UserStore.selfUser.status
        ) else null
    // Example: self id 1, mail from 1 to 2, so peerId is 2. If users has no entry for 2, peerUser
    // is null. Replies pass the mail title unchanged, with no "Re:" prefix, and use the peer's
    // nickname or, when there is none, the id as text such as "2".
    MailDetailPage(
        mail = route.mail,
        peerUser = peerUser,
        onBack = { navigator.popBackStack() },
        onOpenChat = {
            val chatPeerId = if (route.mail.senderId == UserStore.selfId) route.mail.receiverId else route.mail.senderId
            if (peerUser != null) {
                // With a known peer, "open chat" goes to the compose screen with that peer's
                // nickname and the original title.
                navigate(navigator, MailComposeRoute(chatPeerId, peerUser.nickname, route.mail.title))
            } else {
                // With no peer data, the profile page is opened instead, keyed only by the peer id
                // converted with toInt().
                navigate(navigator, OtherPageParam(chatPeerId.toInt()))
            }
        },
        onReply = {
            navigate(navigator, MailComposeRoute(peerId, peerUser?.nickname ?: peerId.toString(), route.mail.title))
        }
    )
}

@Composable
fun showChatMemberDetailPage(
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailComposeRoute,
) {
    // The receiver fields come only from the route key; the view model is used for the sending
    // itself.
    val mailViewModel = owner.get(MailViewModel::class)
    // Both back and a successful send pop once, so after sending the user lands on the screen
    // under the composer.
    MailComposePage(
        viewModel = mailViewModel,
        receiverId = route.receiverId,
        receiverName = route.receiverName,
        title = route.title,
        onBack = { navigator.popBackStack() },
        onSent = { navigator.popBackStack() }
    )
}

@Composable
private fun NoticeListEntry(
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NoticeListRoute
) {
    // Marks NoticeList, then shows NoticeListPage with the route's noticeType first. The second
    // lambda pushes whatever key the page supplies. DetailPaneNoticeListEntry is identical.
    AppConfig.appCurrentPage.set(NavigationItem.NoticeList.route)
    NoticeListPage(
        route.noticeType,
        routeActions,
        viewModelProvider,
        { navigator.goBack() },
        { navigator.navigateToRoute(it) }
    )
}

// Opens the sender's profile; the current user's own data is used for own mails,
// and the loaded user's data fills in a blank sender name or avatar.
fun openChatFromItem(
    route: MailDetailRoute,
    navigator: BackStackNavigator,
    user: UserItem?
) {
    val sender = route.mail.senderId
    val current = UserStore.userId
    val isCurrent = sender == current
    // The profile opened is the sender's, both for the current user's own mail and for others'.
    val receiver = route.mail.senderId
    val receiverName = if (isCurrent) {
        UserStore.userInfo.nickname
    } else {
        route.mail.senderName.ifBlank {
            // orEmpty turns a null user or nickname into "", so the pushed key never carries null.
            // For example, a blank senderName with user = null gives "".
            user?.nickname.orEmpty()
        }
    }
    val receiverAvatar = if (isCurrent) {
        UserStore.userInfo.avatar
    } else {
        route.mail.senderAvatar.ifBlank {
            user?.avatar.orEmpty()
        }
    }
    // Arguments are positional: id, name, then avatar.
    navigator.navigateToRoute(OtherPageParam(receiver, receiverName, receiverAvatar))
}

@Composable
private fun DetailPaneNoticeListEntry(
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NoticeListRoute
) {
    AppConfig.appCurrentPage.set(NavigationItem.NoticeList.route)
    NoticeListPage(
        route.noticeType,
        routeActions,
        viewModelProvider,
        { navigator.goBack() },
        { navigator.navigateToRoute(it) }
    )
}

// Opens the mail editor as a reply, prefixing the subject with "Re: " unless it already starts with "Re:".
fun replyToMail(
    navigator: BackStackNavigator,
    receiverId: Long,
    user: UserItem?,
    route: MailDetailRoute
) {
    val nickname = user?.nickname
    // A null nickname is passed on as "", so the compose route never carries null.
    val receiverName = nickname ?: ""
    // startsWith is case-sensitive, so "re: hi" becomes "Re: re: hi".
    val isReply = route.mail.subject.startsWith("Re:")
    val subject = route.mail.subject
    val replySubject = if (!isReply) "Re: $subject" else subject
    // Pushes the reply composer; the receiver is the caller's receiverId, not read from the mail.
    navigator.navigateToRoute(MailComposeRoute(receiverId, receiverName, replySubject))
}

@Composable
private fun MailComposeEntry(
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailComposeRoute
) {
    // The index operator on ViewModelProvider is the same lookup as get, so this shares the
    // MailViewModel with the other mail entries.
    val mailViewModel = viewModelProvider[MailViewModel::class]
    // Arguments are positional; both the back and sent callbacks pop once with goBack.
    MailComposePage(
        mailViewModel,
        route.receiverId,
        route.receiverAvatar,
        route.subject,
        { navigator.goBack() },
        { navigator.goBack() }
    )
}

@Composable
private fun DetailPaneGroupListEntry(
    visibilityScope: SharedTransitionScope,
    transitionScope: AnimatedContentScope,
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: GroupListRoute
) {
    // Marks GroupList, then shows GroupListPage with three callbacks: back, push a key supplied by
    // the page, and push CreateGroup. GroupListEntry is an exact copy.
    AppConfig.appCurrentPage.set(NavigationItem.GroupList.route)
    GroupListPage(
        visibilityScope,
        transitionScope,
        routeActions,
        viewModelProvider,
        { navigator.goBack() },
        { navigator.navigateToRoute(it) },
        { navigator.navigateToRoute(NavigationItem.CreateGroup) }
    )
}

@Composable
private fun NoticeDetailEntry(
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: SystemNotice
) {
    // The marker here is SystemNotice's fully qualified JVM class name rather than a
    // NavigationItem route string, so code comparing appCurrentPage with route strings sees a
    // different format for this screen.
    AppConfig.appCurrentPage.set(SystemNotice::class.java.name)
    NoticeDetailPage(
        routeActions,
        viewModelProvider,
        route,
        { navigator.goBack() }
    )
}

@Composable
private fun DetailPaneNoticeDetailEntry(
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: SystemNotice
) {
    // Copy of NoticeDetailEntry, with the same class-name marker.
    AppConfig.appCurrentPage.set(SystemNotice::class.java.name)
    NoticeDetailPage(
        routeActions,
        viewModelProvider,
        route,
        { navigator.goBack() }
    )
}

@Composable
private fun BusinessCardEntry(
    routeActions: AppRouteActions,
    navigator: BackStackNavigator,
    item: NavigationItem.BusinessCard
) {
    // Marks BusinessCard, then shows businessCardPage with a goBack lambda.
    // DetailPaneBusinessCardEntry is identical, and chatDetailPane differs only in popping through
    // popCurrentRoute.
    AppConfig.appCurrentPage.set(NavigationItem.BusinessCard.route)
    businessCardPage(
        routeActions,
        { navigator.goBack() }
    )
}

@Composable
private fun GroupListEntry(
    visibilityScope: SharedTransitionScope,
    transitionScope: AnimatedContentScope,
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: GroupListRoute
) {
    // Duplicate of DetailPaneGroupListEntry.
    AppConfig.appCurrentPage.set(NavigationItem.GroupList.route)
    GroupListPage(
        visibilityScope,
        transitionScope,
        routeActions,
        viewModelProvider,
        { navigator.goBack() },
        { navigator.navigateToRoute(it) },
        { navigator.navigateToRoute(NavigationItem.CreateGroup) }
    )
}

@Composable
private fun DetailPaneBusinessCardEntry(
    routeActions: AppRouteActions,
    navigator: BackStackNavigator,
    item: NavigationItem.BusinessCard
) {
    // Duplicate of BusinessCardEntry.
    AppConfig.appCurrentPage.set(NavigationItem.BusinessCard.route)
    businessCardPage(
        routeActions,
        { navigator.goBack() }
    )
}

@Composable
private fun DetailPaneContactEntry(
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    item: NavigationItem.Contact
) {
    // Marks Contact. The two forward callbacks look alike, but each `it` has the type of its own
    // ContactPage parameter, so Kotlin may resolve each navigateToRoute call to a different
    // overload.
    AppConfig.appCurrentPage.set(NavigationItem.Contact.route)
    ContactPage(
        routeActions,
        viewModelProvider,
        { navigator.goBack() },
        { navigator.navigateToRoute(it) },
        { navigator.navigateToRoute(it) }
    )
}

@Composable
private fun GroupNotificationEntry(
    routeActions: AppRouteActions,
    navigator: BackStackNavigator,
    item: NavigationItem.GroupNotification
) {
    // Marks GroupNotification, then shows GroupChatNotice with a back callback only.
    AppConfig.appCurrentPage.set(NavigationItem.GroupNotification.route)
    GroupChatNotice(
        routeActions,
        { navigator.goBack() }
    )
}

/**
 * Forwards every argument in order to renderChatNavDisplay, including the onOpen callback for
 * OtherPageParam keys.
 */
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
    // The marker is written before the back callback is remembered and the page is composed.
    AppConfig.appCurrentPage.set(NavigationItem.BusinessCard.route)
    // remember(backStack) keeps one lambda instance across recompositions while the navigator
    // stays the same, so businessCardPage gets a stable callback; a different navigator produces a
    // new lambda.
    val onBack = remember(backStack) { { backStack.popCurrentRoute() } }
    businessCardPage(navActions, onBack= onBack)

}

/**
 * Alias for popCurrentRoute, so it ends in a single pop().
 */
fun BackStackNavigator.onDismiss(){
    this.popCurrentRoute()
}

/**
 * Pushes the CreateGroup key through Navigator.navigate, the same destination as openCreateGroup.
 */
fun BackStackNavigator.navigateToMap() {
    Navigator.navigate(this, NavigationItem.CreateGroup)
}

/**
 * Forwards the ImageCropper key and the other arguments unchanged to renderChatDetailRoute.
 */
@Composable
fun renderChatDetailRouteEntry(
    owner: androidx.lifecycle.ViewModelProvider,
    navActions: AppRouteActions,
    backStack: BackStackNavigator,
    route: ImageCropper,
) = renderChatDetailRoute(owner, navActions, backStack, route)

/**
 * Forwards the uri and return key to openUriInChat.
 */
fun openUriInChatEntry(
    backStack: BackStackNavigator,
    uri: Uri,
    returnKey: String,
) = openUriInChat(backStack, uri, returnKey)

/**
 * popCurrentRoute and closeCurrentPage are identical; each call removes one entry with pop().
 */
fun BackStackNavigator.popCurrentRoute() {
    this.pop()
}

fun BackStackNavigator.closeCurrentPage() {
    this.pop()
}

/**
 * Kotlin picks this overload only when the argument's static type is InChatRoom; calls with other
 * key types resolve to other navigateToRoute functions, such as the imported one.
 */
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
    // Same marker and page as chatDetailPaneContent, but the arguments are named, so their order
    // does not depend on InChatRoomPage's parameter order.
    AppConfig.appCurrentPage.set(NavigationItem.ChatDetail.route)
    // Each callback is remembered with backStack as the key and is rebuilt only when the navigator
    // instance changes. The calls inside go through navigator extension functions.
    val onBack = remember(backStack) { { backStack.navigateBack() } }
    val onOpenRoute = remember(backStack) { { param: OtherPageParam -> backStack.openOtherPageFromChat(param) } }
    val onDefault = remember(backStack) { { backStack.openChatSettings() } }
    val onOpenB = remember(backStack) { { backStack.openChatGroupSettings() } }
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
    // Marks Contact, then gives ContactPage three remembered callbacks: back, push an InChatRoom,
    // and push an OtherPageParam.
    AppConfig.appCurrentPage.set(NavigationItem.Contact.route)
    val onBack = remember(backStack) { { backStack.navigateBackFromRoute() } }
    // Keyed on backStack like the other two, so all three callbacks are replaced together when the
    // navigator changes.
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
