package com.zalnelix.ui.chat

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppConfig
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.GroupInfoRouteParam
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.navigate
import com.zalnelix.viewModel.MailViewModel
import com.zalnelix.viewModel.MessageListViewModel
import app.dto.resp.UserItem

// Part of the chat navigation page: the functions here wire routes to their
// screens and build the navigation callbacks that those screens call.

@Composable
fun showChatMemberPane(
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: PublicMailBoxRoute,
) {
    val mailViewModel = owner.get(MailViewModel::class)
    // Opening a chat pushes the detail route above the mailbox, so back returns to the list.
    PublicMailBoxPage(
        viewModel = mailViewModel,
        onBack = { navigator.popBackStack() },
        onChat = { userItem -> navigate(navigator, MailDetailRoute(userItem)) }
    )
}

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
    // A failed upload changes nothing and shows no toast.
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
    // This runs on every recomposition, before the page is drawn, so the recorded current page
    // matches the screen being shown.
    AppConfig.appCurrentPage.set(NavigationItem.BjRoute.route)
    ChatGroupAdminManagePage(
        routeActions, owner,
        onBack = { navigator.popBackStack() },
        onContacts = { navigate(navigator, NavigationItem.GroupUserSetting) }
    )
}

fun openBjRoute(navigator: BackStackNavigator) {
    navigate(navigator, NavigationItem.BjRoute)
}

@Composable
fun showDetailPane(
    routeActions: AppRouteActions,
    owner: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.BjRoute,
) {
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
    // groupId comes from the route, which the search page builds from the selected group's id.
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
    // ViewModelProvider.get returns the same MailViewModel for one owner, so this page reads the
    // users already loaded by the mailbox list.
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
    // peerUser can still be null here, for a peer that is neither loaded nor the current user. The
    // reply callback then shows the id as the name: peer 42 becomes "42".
    MailDetailPage(
        mail = route.mail,
        peerUser = peerUser,
        onBack = { navigator.popBackStack() },
        onOpenChat = {
            val chatPeerId = if (route.mail.senderId == UserStore.selfId) route.mail.receiverId else route.mail.senderId
            if (peerUser != null) {
                // A known peer goes straight to compose, with the peer's nickname and this mail's
                // title carried over.
                navigate(navigator, MailComposeRoute(chatPeerId, peerUser.nickname, route.mail.title))
            } else {
                // Without a loaded profile there is no nickname to show, so the peer's profile
                // page opens instead.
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
    val mailViewModel = owner.get(MailViewModel::class)
    // Sending pops the stack just like going back, so the user lands on the page that opened
    // compose.
    MailComposePage(
        viewModel = mailViewModel,
        receiverId = route.receiverId,
        receiverName = route.receiverName,
        title = route.title,
        onBack = { navigator.popBackStack() },
        onSent = { navigator.popBackStack() }
    )
}
