/*
 * Compose entry functions and plain helpers for the chat destinations, each tying a page to a
 * `BackStackNavigator` and view models fetched from a shared `ViewModelProvider`. Most entries
 * first write the destination's route name into `AppConfig.currentRouteName` or
 * `AppConfig.appCurrentPage`, then render the page with lambdas that pop, go back or push new
 * route keys. The two image cropper entries attach an upload callback only for the group avatar
 * return key; the callback reads the group id from `MessageListViewModel` state and reports the
 * upload result back to it. Transition extensions map pushes to `forwardTransition` and pops to
 * `backwardTransition`, and `showInDetailPane` rebuilds the detail stack before navigating.
 */
package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppConfig
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.ImageCropper
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.navigateTo
import com.zalnelix.ui.common.ImageCropperPage
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MailViewModel
import com.zalnelix.viewModel.MessageListViewModel
import app.dto.resp.MailBoxItemDto
import app.dto.resp.UserItem
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.navigation3.runtime.NavKey
import com.zalnelix.router.NavActions
import com.zalnelix.router.backwardTransition
import com.zalnelix.router.forwardTransition
import com.zalnelix.router.navigate

/** Image cropper entry of the chat detail pane; a group avatar crop uploads its result. */
@Composable
fun ImageCropperEntry(
    viewModelProvider: ViewModelProvider,
    navActions: AppRouteActions,
    navigator: BackStackNavigator,
    route: ImageCropper
) {
    // Runs on every composition of this entry, so readers of `currentRouteName` see the cropper's
    // class name while it is shown.
    AppConfig.currentRouteName.set(ImageCropper::class.java.name)
    // The provider returns the same instance for the same class, so the chat and message list
    // state here is shared with other entries using this provider.
    val chatViewModel = viewModelProvider[ChatViewModel2::class]
    val messageListViewModel = viewModelProvider[MessageListViewModel::class]
    val imageUri = route.imageUri
    val lockAspectRatio = route.lockAspectRatio
    val returnKey = route.returnKey
    val aspectX = route.aspectX
    val aspectY = route.aspectY
    // Only the exact key "group_avatar_crop_result" gets an upload lambda; any other key, such as
    // an empty one, gives `ImageCropperPage` a null callback.
    val onCropped: ((Uri) -> Unit)? = if (route.returnKey == "group_avatar_crop_result") {
        { uri -> uploadCroppedGroupAvatar(messageListViewModel, chatViewModel, uri) }
    } else {
        null
    }
    // The final lambda is the page's back action and routes through `onImageCropperBack`.
    ImageCropperPage(
        navActions,
        viewModelProvider,
        imageUri,
        lockAspectRatio,
        returnKey,
        aspectX,
        aspectY,
        onCropped,
        { onImageCropperBack(navigator) }
    )
}

/**
 * Each of these back helpers only calls `goBack` on the navigator it receives.
 */
fun navigateBackFromChatPane(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun navigateBackFromChatPage(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun navigateBackFromChatDetail(navigator: BackStackNavigator) {
    navigator.goBack()
}

/** Uploads a cropped image as the avatar of the current group. */
fun uploadCroppedGroupAvatar(
    messageListViewModel: MessageListViewModel,
    chatViewModel: ChatViewModel2,
    uri: Uri
) {
    // The group id is read once, when the crop finishes, and captured by the upload callback
    // below, so the result is reported for that group even if `chatInfo` changes mid-upload.
    val groupId = messageListViewModel.uiState.value.chatInfo.groupId
    // The callback passes the success flag and returned avatar URL, together with the captured id,
    // to `onGroupAvatarUploaded`.
    chatViewModel.uploadGroupAvatar(uri, groupId) { success, avatarUrl ->
        onGroupAvatarUploaded(messageListViewModel, groupId, success, avatarUrl)
    }
}

/**
 * Pushes the `ChatHome` item through the `navigateTo` extension.
 */
fun navigateToChatHome(navigator: BackStackNavigator) {
    navigator.navigateTo(NavigationItem.ChatHome)
}

fun openChatHome(navigator: BackStackNavigator) {
    navigator.navigateTo(NavigationItem.ChatHome)
}

@Composable
fun MailListEntry(
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailListRoute
) {
    // The mail box page gets a back action and a per-mail click that pushes a detail route
    // carrying that mail.
    val mailViewModel = viewModelProvider[MailViewModel::class]
    MailBoxPage(
        mailViewModel,
        { onMailBoxBack(navigator) },
        { mail -> openMailDetail(navigator, mail) }
    )
}

@Composable
fun ChatHomeEntry(
    visibilityScope: SharedTransitionScope,
    contentScope: AnimatedContentScope,
    navActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: NavigationItem.ChatHome
) {
    // Records `ChatHome`'s route string, not a class name as the cropper entry does.
    AppConfig.currentRouteName.set(NavigationItem.ChatHome.route)
    ChatHomePage(
        visibilityScope,
        contentScope,
        navActions,
        viewModelProvider,
        { onChatHomeBack(navigator) }
    )
}

fun onImageCropperBack(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun onMailBoxBack(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * Delegates to `resetBackStackTo` with the given room route as the target.
 */
fun resetToChatRoom(backStack: SnapshotStateList<Any>, navigator: BackStackNavigator, route: InChatRoom) {
    resetBackStackTo(backStack, navigator, route)
}

fun onChatHomeBack(navigator: BackStackNavigator) {
    navigator.goBack()
}

/**
 * The whole `MailBoxItemDto` travels inside the route, and `MailDetailEntry` reads it from
 * `route.mail`.
 */
fun openMailDetail(navigator: BackStackNavigator, mail: MailBoxItemDto) {
    navigator.navigateTo(MailDetailRoute(mail))
}

/**
 * Same reset as `resetToChatRoom`, with `GroupListRoute` as the target.
 */
fun resetToGroupList(backStack: SnapshotStateList<Any>, navigator: BackStackNavigator) {
    resetBackStackTo(backStack, navigator, GroupListRoute)
}

@Composable
fun MailDetailEntry(
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailDetailRoute
) {
    // Only the view model's current `uiState` value is read here; the `users` map is not fetched
    // from this entry.
    val mailViewModel = viewModelProvider[MailViewModel::class]
    // The other party of the mail: the receiver when the current user sent it, else the sender.
    val userId = if (route.mail.senderId == UserStore.userId) {
        route.mail.receiverId
    } else {
        route.mail.senderId
    }
    // Falls back to the current user's own profile when the other party is the current user.
    val user = mailViewModel.uiState.value.users[userId]
        ?: if (userId == UserStore.userId) {
            UserItem(
                UserStore.userInfo.id,
                UserStore.userInfo.nickname,
                UserStore.userInfo.avatar,
                level = UserStore.userInfo.level
            )
        } else {
            null
        }
    // A null `user` is passed unchanged to the page and to the chat and reply callbacks.
    MailDetailPage(
        route.mail,
        user,
        { popBackFromDisplay(navigator) },
        { openChatWithUser(route, navigator, user) },
        { openReplyCompose(navigator, userId, user, route) }
    )
}

/**
 * The URI is stored in the route as a string, and `returnKey` tells the cropper entry whether to
 * attach the group avatar upload.
 */
fun openChatUri(navigator: BackStackNavigator, uri: Uri, returnKey: String) {
    navigator.navigate(ImageCropper(uri.toString(), true, returnKey))
}

/**
 * Pushes inside the chat page use the shared forward animation.
 */
fun AnimatedContentTransitionScope<*>.chatPageTransition(): ContentTransform =
    forwardTransition()

fun navigateBackInDetailPane(navigator: BackStackNavigator) {
    // Uses `popBack`, unlike the `goBack` helpers above.
    navigator.popBack()
}

@Composable
fun chatDetailPaneNicknameSettings(navActions: NavActions, viewModelProvider: ViewModelProvider,
                                   navigator: BackStackNavigator,
                                   route: NavigationItem.ChatGroupNicknameSettings) {
    // Writes `appCurrentPage`, which is a separate marker from the `currentRouteName` used by
    // `ImageCropperEntry` and `ChatHomeEntry`.
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNicknameSettings.route)
    // The page's back action pops this settings destination off the navigator.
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

/**
 * Pops in the chat page reverse with the shared backward animation.
 */
fun AnimatedContentTransitionScope<*>.chatPagePopTransition(): ContentTransform =
    backwardTransition()

fun AnimatedContentTransitionScope<*>.chatDetailTransition(): ContentTransform =
    forwardTransition()

/**
 * Pushes the `TcRoute` navigation item.
 */
fun openTcRoute(navigator: BackStackNavigator) {
    navigator.navigate(NavigationItem.TcRoute)
}

// Resets the detail pane stack to its empty placeholder before opening the new destination.
fun showInDetailPane(detailBackStack: SnapshotStateList<NavKey>, navigator: BackStackNavigator, key: NavKey) {
    // Clear and add both finish before `navigate` runs, so at that point `detailBackStack` holds
    // only `ChatDetailEmptyRoute`, even if it started empty.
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
    val mailVm = viewModelProvider[MailViewModel::class]
    // Group clicks push a `GroupChatRoute` built from the clicked id, name and title. Mail clicks
    // push a `MailDetailRoute` that carries the mail.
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
 * The predictive back gesture gets the same backward transition whatever `swipeEdge` value is
 * passed.
 */
fun AnimatedContentTransitionScope<*>.chatDetailPredictivePopTransition(swipeEdge: Int): ContentTransform =
    backwardTransition()

@Composable
fun chatDetailPaneMailBox(viewModelProvider: ViewModelProvider, navigator: BackStackNavigator, route: MailBoxRoute) {
    // The detail-pane mail box wires the same callbacks as `chatPageMailBox`.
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
    // Back pops this page, while the admin notice and manage-group actions push their own
    // navigation items on top of it.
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
    // Records the cropper's class name in `appCurrentPage`, whereas `ImageCropperEntry` records it
    // in `currentRouteName`.
    AppConfig.appCurrentPage.set(ImageCropper::class.java.name)
    val vm = viewModelProvider[ChatViewModel2::class]
    val messageListVm = viewModelProvider[MessageListViewModel::class]
    val uri = route.uri
    val fromImagePage = route.fromImagePage
    val returnKey = route.returnKey
    val width = route.width
    val height = route.height
    // Same key check as `ImageCropperEntry`, but the upload goes through `uploadGroupAvatarCrop`,
    // which takes the group id from `groupInfo` rather than `chatInfo`.
    val onCrop: ((Uri) -> Unit)? = if (route.returnKey == "group_avatar_crop_result") {
        { croppedUri: Uri -> uploadGroupAvatarCrop(messageListVm, vm, croppedUri) }
    } else {
        null
    }
    // The trailing lambda pops the cropper from the navigator as its back action.
    ImageCropperPage(navActions, viewModelProvider, uri, fromImagePage, returnKey, width, height, onCrop,
        { navigator.popBack() })
}

fun uploadGroupAvatarCrop(messageListVm: MessageListViewModel, vm: ChatViewModel2, uri: Uri) {
    // Read once at upload time and captured, so the callback reports against the id that was
    // uploaded to.
    val groupId = messageListVm.uiState.value.groupInfo.groupId
    // The success flag and returned message are handed to the message list view model together
    // with the captured id.
    vm.uploadGroupAvatar(uri, groupId) { success, message ->
        messageListVm.onGroupAvatarUploaded(groupId, success, message)
    }
}
