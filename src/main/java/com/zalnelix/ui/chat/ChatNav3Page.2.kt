package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.NavKey
import app.dto.resp.MailBoxItemDto
import app.dto.resp.UserItem
import com.zalnelix.AppConfig
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.InMoneyChat
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.NavTransitions
import com.zalnelix.router.NotificationParam
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.navigateTo
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MessageListViewModel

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
    // Marks MoneyDetails as the current page each time this entry composes. The route argument is
    // not read.
    AppConfig.appCurrentPage.set(NavigationItem.MoneyDetails.route)
    MoneyDetailPage(animatedVisibilityScope, sharedTransitionScope, navActions, storeVm) {
        popBackFromChatNav(backStack)
    }
}

/**
 * Goes through resetBackStackTo with the shared stack, while openContact pushes the same
 * destination with navigateTo.
 */
fun resetToContact(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.Contact)
}

@Composable
fun chatDetailPaneNavEntry(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    detailSettings: NavigationItem.ChatSettings
) {
    buildChatDetailPaneBack(navActions, storeVm, backStack, detailSettings)
}

fun cropAvatarEntry(
    storeVm: MessageListViewModel,
    chatVm: ChatViewModel2,
    croppedUri: Uri
) {
    cropAvatarResult(storeVm, chatVm, croppedUri)
}

fun openGroupChatEntry(
    backStack: BackStackNavigator,
    groupId: Long,
    title: String,
    avatar: String
) {
    openGroupChat(backStack, groupId, title, avatar)
}

fun popBackFromDisplay(backStack: BackStackNavigator) {
    // A single back() call, the same as the other pop helpers in this file. Each screen gets its
    // own named helper, so each can be changed without affecting the others.
    backStack.back()
}

/**
 * The scope and swipe edge are ignored. Every display entry gets the forward transition, whichever
 * edge a swipe starts from.
 */
fun createNavDisplayEntry(
    scope: AnimatedContentTransitionScope<*>,
    swipeEdge: Int
): ContentTransform = NavTransitions.forwardTransition()

fun popBackFromChatNav(backStack: BackStackNavigator) {
    backStack.back()
}

fun resetToMailBox(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, MailBoxRoute)
}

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
    // The profile and nickname fields are resolved separately, so one can come from the mail and
    // the other from the loaded user. If the field is blank and ui is null, the result is an empty
    // string.
    val param = OtherPageParam(
        id = currentData.mail.senderId,
        avatar = if (currentData.mail.senderId == UserStore.userId)
            UserStore.userInfo.avatar
        else
            currentData.mail.profile.ifBlank {
                ui?.avatar ?: ""
            },
        nickname = if (currentData.mail.senderId == UserStore.userId)
            UserStore.userInfo.nickname
        else
            currentData.mail.nickname.ifBlank {
                ui?.nickname ?: ""
            }
    )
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
    // Records the OutChatRoom route as the current page, not the ChatListRoute this entry is keyed
    // on. This runs on every composition of the entry, before the page is built.
    AppConfig.appCurrentPage.set(NavigationItem.OutChatRoom.route)
    // These callbacks are passed by position, so their order must match OutChatRoomPage's
    // parameter order. Swapping two lambdas of the same type would still compile but would send
    // taps to the wrong route.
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

@Composable
fun buildChatSettingsPane(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatSettings
) {
    // Sets the same current-page value as buildChatDetailPaneBack. The two builders differ only in
    // which back helper the screen's callback calls.
    AppConfig.appCurrentPage.set(NavigationItem.ChatSettings.route)
    ChatSettingsScreen(navActions, storeVm) { popBackFromChatSettings(backStack) }
}

fun resetToPublicMailBox(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, PublicMailBoxRoute)
}

fun openReplyCompose(
    backStack: BackStackNavigator,
    currentUserId: Long,
    ui: UserItem?,
    currentData: MailDetailRoute
) {
    // Adds "Re: " only when the title does not already start with "Re:", so repeated replies do
    // not stack prefixes. "Hello" becomes "Re: Hello", while "Re: Hello" stays as it is. The check
    // is case-sensitive, so "RE: Hello" becomes "Re: RE: Hello". The nickname is empty when no
    // user is loaded.
    navigateTo(
        backStack,
        MailComposeRoute(
            senderId = currentUserId,
            nickname = ui?.nickname ?: "",
            title = if (!currentData.mail.title.startsWith("Re:")) "Re: " + currentData.mail.title else currentData.mail.title
        )
    )
}

fun navigateToInChatRoom(backStack: BackStackNavigator, item: InChatRoom) {
    navigateTo(backStack, item)
}

fun popBackFromChatSettings(backStack: BackStackNavigator) {
    backStack.back()
}

/**
 * Unlike the fixed-destination resets, the target is the caller's InMoneyChat item, so its data is
 * carried into the new stack.
 */
fun resetToInMoneyChat(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator, item: InMoneyChat) {
    resetBackStackTo(stack, backStack, item)
}

@Composable
fun chatDetailPaneContentEntry(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatGroupNoticeSettings
) {
    ChatDetailPaneContent(navActions, storeVm, backStack, route)
}

fun openMailChatEntry(backStack: BackStackNavigator, item: MailBoxItemDto) {
    openMailChat(backStack, item)
}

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

fun openChatListActionRoute(backStack: BackStackNavigator) {
    navigateTo(backStack, ChatListActionRoute)
}

@Composable
fun buildChatDetailActions(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatGroupSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
    // The callbacks are positional, as in the chat room page. This builder and
    // buildChatDetailPaneActions show the same page and differ only in the helper set they route
    // to.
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

fun resetToStrangerChat(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.StrangerChat)
}

fun openTitleRoute(backStack: BackStackNavigator, title: String) {
    openTitle(backStack, title)
}

fun popBackFromDetailPane(backStack: BackStackNavigator) {
    backStack.back()
}

fun openContact(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.Contact)
}

fun popBackFromGroupSettings(backStack: BackStackNavigator) {
    backStack.back()
}

fun navigateToIndexedRoute(
    stack: SnapshotStateList<NavKey>,
    backStack: BackStackNavigator,
    index: Int
) {
    // The index is wrapped in NotificationParam as the route that the stack is reset to.
    resetBackStackTo(stack, backStack, NotificationParam(index))
}

@Composable
fun detailPaneFooterEntry(
    navActions: AppRouteActions,
    backStack: BackStackNavigator,
    route: NavigationItem.GroupNotification
) {
    detailPaneFooter(navActions, backStack, route)
}

fun openInChatRoomEntry(backStack: BackStackNavigator, item: InChatRoom) {
    openInChatRoom(backStack, item)
}

@Composable
fun chatListDetailEntry(
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: MailBoxRoute
) {
    ChatListDetailContent(storeVm, backStack, route)
}

@Composable
fun buildChatDetailPaneActions(
    navActions: AppRouteActions,
    storeVm: androidx.lifecycle.ViewModelProvider,
    backStack: BackStackNavigator,
    route: NavigationItem.ChatGroupSettings
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
    // Same page and current-page value as buildChatDetailActions, wired to the "FromDetail"
    // helpers.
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

fun openMailBox(backStack: BackStackNavigator) {
    navigateTo(backStack, MailBoxRoute)
}

fun openGroupUserSettingFromPane(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.GroupUserSetting)
}

fun resetToGroupNotification(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.GroupNotification)
}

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

fun openPublicMailBox(backStack: BackStackNavigator) {
    navigateTo(backStack, PublicMailBoxRoute)
}

fun openGroupInfoShare(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.GroupInfoSharePage)
}

fun resetToAIChat(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.AIChat)
}

fun openChatRouteEntry(backStack: BackStackNavigator, item: MailBoxItemDto) {
    openChatRoute(backStack, item)
}

fun resetToInMoneyChatEntry(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator, item: InMoneyChat) {
    resetToInMoneyChat(stack, backStack, item)
}

/**
 * Pushes the same destination as openGroupUserSettingFromPane, for use by the detail-pane settings
 * page.
 */
fun openGroupUserSettingFromDetail(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.GroupUserSetting)
}

fun openInMoneyChat(backStack: BackStackNavigator, item: InMoneyChat) {
    navigateTo(backStack, item)
}

fun openGroupNoticeSettings(backStack: BackStackNavigator) {
    navigateTo(backStack, NavigationItem.ChatGroupNoticeSettings)
}

fun resetToCreateGroup(stack: SnapshotStateList<NavKey>, backStack: BackStackNavigator) {
    resetBackStackTo(stack, backStack, NavigationItem.CreateGroup)
}
