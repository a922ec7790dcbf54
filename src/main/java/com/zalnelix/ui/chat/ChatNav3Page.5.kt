package com.zalnelix.ui.chat

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppConfig
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.NoticeListRoute
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.navigateToRoute
import com.zalnelix.viewModel.MailViewModel
import app.dto.resp.UserItem

@Composable
private fun NoticeListEntry(
    routeActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NoticeListRoute
) {
    // The current page is set during composition, before the page renders, and runs again on every
    // recomposition.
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
    // The profile opened is always the mail's sender, whether or not that sender is the current
    // user.
    val receiver = route.mail.senderId
    val receiverName = if (isCurrent) {
        UserStore.userInfo.nickname
    } else {
        // A blank sender name falls back to the loaded user's nickname, and to "" when user is
        // null. For example, "" with a null user gives "".
        route.mail.senderName.ifBlank {
            user?.nickname.orEmpty()
        }
    }
    // Own mails take the avatar from UserStore, so blank avatar fields on the mail are ignored in
    // that case.
    val receiverAvatar = if (isCurrent) {
        UserStore.userInfo.avatar
    } else {
        route.mail.senderAvatar.ifBlank {
            user?.avatar.orEmpty()
        }
    }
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
    val avatar = user?.avatar
    // A null avatar is passed on as "", so the compose route never carries null.
    val receiverAvatar = avatar ?: ""
    // The check is case-sensitive and needs no space. "Hello" becomes "Re: Hello", "Re:x" is kept
    // as it is, and "re: x" becomes "Re: re: x".
    val isReply = route.mail.subject.startsWith("Re:")
    val subject = route.mail.subject
    val replySubject = if (!isReply) "Re: $subject" else subject
    navigator.navigateToRoute(MailComposeRoute(receiverId, receiverAvatar, replySubject))
}

@Composable
private fun MailComposeEntry(
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailComposeRoute
) {
    // ViewModelProvider returns the instance its store already holds and creates one only on the
    // first request.
    val mailViewModel = viewModelProvider[MailViewModel::class]
    // Both callbacks pop the back stack, so either outcome returns to the entry below the editor.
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
    // Notice detail is recorded by the SystemNotice class name, not by a NavigationItem route.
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
    AppConfig.appCurrentPage.set(NavigationItem.GroupNotification.route)
    GroupChatNotice(
        routeActions,
        { navigator.goBack() }
    )
}
