package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModelProvider
import androidx.navigation3.runtime.NavKey
import com.zalnelix.AppConfig
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.ImageCropper
import com.zalnelix.router.NavActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.backwardTransition
import com.zalnelix.router.forwardTransition
import com.zalnelix.router.navigate
import com.zalnelix.ui.common.ImageCropperPage
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MailViewModel
import com.zalnelix.viewModel.MessageListViewModel

fun openChatUri(navigator: BackStackNavigator, uri: Uri, returnKey: String) {
    // The true argument is fromImagePage; chatPageImageCropper later checks returnKey, where
    // "group_avatar_crop_result" selects the group avatar upload.
    navigator.navigate(ImageCropper(uri.toString(), true, returnKey))
}

fun openCreateGroup(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.CreateGroup)
}

fun navigateBack(navigator: BackStackNavigator) {
    navigator.popBack()
}

/**
 * The chat and detail transition helpers all delegate to the shared forward and backward
 * transitions, so pages and detail panes animate alike.
 */
fun AnimatedContentTransitionScope<*>.chatPageTransition(): ContentTransform =
    forwardTransition()

fun navigateBackInDetailPane(navigator: BackStackNavigator) {
    navigator.popBack()
}

@Composable
fun chatDetailPaneNicknameSettings(navActions: NavActions, viewModelProvider: ViewModelProvider,
                                   navigator: BackStackNavigator,
                                   route: NavigationItem.ChatGroupNicknameSettings) {
    // Set on every composition of this route, so appCurrentPage names this page while it is shown.
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNicknameSettings.route)
    ChatGroupNicknamePage(navActions, viewModelProvider, { navigator.popBack() })
}

fun openSearchGroup(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.SearchGroup)
}

@Composable
fun chatPageGroupInfoShare(navActions: NavActions, viewModelProvider: ViewModelProvider,
                           navigator: BackStackNavigator,
                           route: NavigationItem.GroupInfoSharePage) {
    AppConfig.appCurrentPage.set(NavigationItem.GroupInfoSharePage.route)
    GroupInfoSharePage(navActions, viewModelProvider, { navigator.popBack() })
}

fun AnimatedContentTransitionScope<*>.chatPagePopTransition(): ContentTransform =
    backwardTransition()

fun AnimatedContentTransitionScope<*>.chatDetailTransition(): ContentTransform =
    forwardTransition()

fun openTcRoute(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.TcRoute)
}

// Resets the detail pane stack to its empty placeholder before opening the new destination.
fun showInDetailPane(detailBackStack: SnapshotStateList<NavKey>, navigator: BackStackNavigator, key: NavKey) {
    detailBackStack.clear()
    detailBackStack.add(ChatDetailEmptyRoute)
    navigator.navigate(key)
}

fun AnimatedContentTransitionScope<*>.chatDetailPopTransition(): ContentTransform =
    backwardTransition()

@Composable
fun chatDetailPaneGroupInfoShare(navActions: NavActions, viewModelProvider: ViewModelProvider,
                                 navigator: BackStackNavigator,
                                 route: NavigationItem.GroupInfoSharePage) {
    AppConfig.appCurrentPage.set(NavigationItem.GroupInfoSharePage.route)
    GroupInfoSharePage(navActions, viewModelProvider, { navigator.popBack() })
}

@Composable
fun chatPageMailBox(viewModelProvider: ViewModelProvider, navigator: BackStackNavigator, route: MailBoxRoute) {
    // ViewModelProvider returns one instance per class from its store, so the page and detail pane
    // mail boxes share this view model when given the same provider.
    val mailVm = viewModelProvider[MailViewModel::class]
    MailBoxPage(
        vm = mailVm,
        onBack = { navigator.popBack() },
        onGroupClick = { id: Long, name: String, title: String ->
            navigator.navigate(GroupChatRoute(id, name, title))
        },
        onMailClick = { mail -> navigator.navigate(MailDetailRoute(mail)) }
    )
}

@Composable
fun chatPageNoticeSettings(navActions: NavActions, viewModelProvider: ViewModelProvider,
                           navigator: BackStackNavigator,
                           route: NavigationItem.ChatGroupNoticeSettings) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNoticeSettings.route)
    ChatGroupNoticeSetting(navActions, viewModelProvider, { navigator.popBack() })
}

/**
 * Predictive back uses the same backward transition for every swipe edge.
 */
fun AnimatedContentTransitionScope<*>.chatDetailPredictivePopTransition(swipeEdge: Int): ContentTransform =
    backwardTransition()

@Composable
fun chatDetailPaneMailBox(viewModelProvider: ViewModelProvider, navigator: BackStackNavigator, route: MailBoxRoute) {
    val mailVm = viewModelProvider[MailViewModel::class]
    MailBoxPage(
        vm = mailVm,
        onBack = { navigator.popBack() },
        onGroupClick = { id: Long, name: String, title: String ->
            navigator.navigate(GroupChatRoute(id, name, title))
        },
        onMailClick = { mail -> navigator.navigate(MailDetailRoute(mail)) }
    )
}

@Composable
fun chatDetailPaneNoticeSettings(navActions: NavActions, viewModelProvider: ViewModelProvider,
                                 navigator: BackStackNavigator,
                                 route: NavigationItem.ChatGroupNoticeSettings) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNoticeSettings.route)
    ChatGroupNoticeSetting(navActions, viewModelProvider, { navigator.popBack() })
}

@Composable
fun chatPageGroupManager(navActions: NavActions, viewModelProvider: ViewModelProvider,
                         navigator: BackStackNavigator,
                         route: NavigationItem.ChatGroupManager) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupManager.route)
    // Admin notice and group management are pushed above the manager page; the unnamed lambda is
    // its back action.
    ChatGroupManagerPage(
        navActions,
        viewModelProvider,
        { navigator.popBack() },
        onHandleAdminNotice = { navigator.navigate(NavigationItem.ChatGroupAdminNotice) },
        onHandleManageGroup = { navigator.navigate(NavigationItem.ChatGroupManageSettings) }
    )
}

@Composable
fun chatDetailPaneGroupManager(navActions: NavActions, viewModelProvider: ViewModelProvider,
                               navigator: BackStackNavigator,
                               route: NavigationItem.ChatGroupManager) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupManager.route)
    ChatGroupManagerPage(
        navActions,
        viewModelProvider,
        { navigator.popBack() },
        onHandleAdminNotice = { navigator.navigate(NavigationItem.ChatGroupAdminNotice) },
        onHandleManageGroup = { navigator.navigate(NavigationItem.ChatGroupManageSettings) }
    )
}

@Composable
fun chatPageImageCropper(viewModelProvider: ViewModelProvider, navActions: NavActions,
                         navigator: BackStackNavigator, route: ImageCropper) {
    // ImageCropper is a route class rather than a NavigationItem, so its class name is used as the
    // current page identifier.
    AppConfig.appCurrentPage.set(ImageCropper::class.java.name)
    val vm = viewModelProvider[ChatViewModel2::class]
    val ms = viewModelProvider[MessageListViewModel::class]
    val uri = route.uri
    val fromImagePage = route.fromImagePage
    val returnKey = route.returnKey
    val width = route.width
    val height = route.height
    // Only the group avatar return key gets an inline upload handler; any other return key passes
    // null for onCrop.
    val onCrop: ((Uri) -> Unit)? = if (route.returnKey == "group_avatar_crop_result") {
        { croppedUri: Uri -> uploadGroupAvatarCrop(ms, vm, croppedUri) }
    } else {
        null
    }
    ImageCropperPage(navActions, viewModelProvider, uri, fromImagePage, returnKey, width, height, onCrop,
        { navigator.popBack() })
}

fun uploadGroupAvatarCrop(ms: MessageListViewModel, vm: ChatViewModel2, uri: Uri) {
    // The group id is read once before the upload starts, so the callback reports against that
    // same id even if uiState changes while the upload is in flight.
    val groupId = ms.uiState.value.groupInfo.groupId
    vm.uploadGroupAvatar(uri, groupId) { success, message ->
        ms.onGroupAvatarUploaded(groupId, success, message)
    }
}
