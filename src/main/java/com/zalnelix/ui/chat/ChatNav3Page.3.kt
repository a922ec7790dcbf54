package com.zalnelix.ui.chat

import android.net.Uri

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.F_2
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.entry
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay

import com.zalnelix.AppState
import com.zalnelix.repository.im.ImConversation
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.GroupInfoRouteParam
import com.zalnelix.router.ImageCropper
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.InMoneyChat
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.NotificationParam
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.navigate

fun openBjRoute(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.BjRoute)
}

fun openMailBox(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.MailBoxRoute)
}

/**
 * This pushes the same route as navigateToCreateGroup.
 */
fun openCreateGroup(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.CreateGroup)
}

/**
 * Unlike the plain navigate helpers, this passes the displayed list as well, so the caller must
 * hand in the same list the pane renders.
 */
fun showSystemNotice(list: F_2<Any>, backStack: BackStackNavigator) {
    showRoute(list, backStack, NavigationItem.SystemNotice)
}

fun openAjRoute(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.AjRoute)
}

/**
 * The type is forwarded as is, with no range check.
 */
fun openNotification(backStack: BackStackNavigator, type: Int) {
    navigate(backStack, NotificationParam(type))
}

/**
 * This pushes the same route as navigateToContact.
 */
fun openContact(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.Contact)
}

/**
 * This takes the displayed list for the same reason as showSystemNotice.
 */
fun showTcRoute(list: F_2<Any>, backStack: BackStackNavigator) {
    showRoute(list, backStack, NavigationItem.TcRoute)
}

fun navigateToCreateGroup(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.CreateGroup)
}

fun openMoneyDetails(backStack: BackStackNavigator) {
    navigate(backStack, NavigationItem.MoneyDetails)
}

/**
 * The route stores the URI as a String, so the same Uri must be rebuilt from it on the other side.
 * The result is handed back under `returnKey`, which should be unique to the caller.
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
 * This pops one entry, the same as a back gesture handled by ChatDetailPaneNavDisplay.
 */
fun navigateBack(backStack: BackStackNavigator) {
    backStack.goBack()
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
        // This pane renders the stack from `list`, while back gestures pop through the navigator,
        // so `list` has to follow the navigator's changes for the display to update. Entries are
        // matched by key type, and a key type with no entry below cannot be shown in this pane.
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
        // The key is not read here because this route carries no data.
        entry<NavigationItem.CreateGroup> {
            // Remember the page being shown before composing it
            AppState.currentPage().set(NavigationItem.CreateGroup.pageName())
            // The back callback pops through the same navigator as the display's onBack, so
            // closing the page and a back gesture behave the same.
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
