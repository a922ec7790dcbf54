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

/** Image cropper entry of the chat detail pane; a group avatar crop uploads its result. */
@Composable
fun ImageCropperEntry(
    viewModelProvider: ViewModelProvider,
    navActions: AppRouteActions,
    navigator: BackStackNavigator,
    route: ImageCropper
) {
    // The route name is recorded on each composition, before the page is drawn, so AppConfig names
    // the cropper while it is shown.
    AppConfig.currentRouteName.set(ImageCropper::class.java.name)
    val chatViewModel = viewModelProvider[ChatViewModel2::class]
    val messageListViewModel = viewModelProvider[MessageListViewModel::class]
    val imageUri = route.imageUri
    val lockAspectRatio = route.lockAspectRatio
    val returnKey = route.returnKey
    val aspectX = route.aspectX
    val aspectY = route.aspectY
    // Only a crop opened with the "group_avatar_crop_result" return key uploads its result here;
    // any other crop gets a null callback and leaves the result to ImageCropperPage.
    val onCropped: ((Uri) -> Unit)? = if (route.returnKey == "group_avatar_crop_result") {
        { uri -> uploadCroppedGroupAvatar(messageListViewModel, chatViewModel, uri) }
    } else {
        null
    }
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
    // The group id is read once, before the upload starts, so the callback updates the group that
    // was open when the crop finished, even if the chat info changes meanwhile.
    val groupId = messageListViewModel.uiState.value.chatInfo.groupId
    chatViewModel.uploadGroupAvatar(uri, groupId) { success, avatarUrl ->
        onGroupAvatarUploaded(messageListViewModel, groupId, success, avatarUrl)
    }
}

fun navigateToChatHome(navigator: BackStackNavigator) {
    navigator.navigateTo(NavigationItem.ChatHome)
}

fun openImageCropper(navigator: BackStackNavigator, uri: Uri, returnKey: String) {
    val uriString = uri.toString()
    // Every crop opened here locks the aspect ratio; the aspect values come from the ImageCropper
    // constructor's own defaults.
    navigator.navigateTo(ImageCropper(uriString, true, returnKey))
}

fun openChatHome(navigator: BackStackNavigator) {
    navigator.navigateTo(NavigationItem.ChatHome)
}

fun onGroupAvatarUploaded(
    messageListViewModel: MessageListViewModel,
    groupId: String,
    success: Boolean,
    avatarUrl: String
) {
    // A failed upload changes nothing and shows no toast, so the old avatar stays in the list.
    if (success) {
        messageListViewModel.updateGroupAvatar(groupId, avatarUrl)
        showToast(ToastMessage("\u66f4\u65b0\u7fa4\u5934\u50cf\u6210\u529f"))
    }
}

@Composable
fun MailListEntry(
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailListRoute
) {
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
    // The route name is recorded on each composition, before the page is drawn.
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
 * The back stack is rebuilt to end at this chat room, not pushed onto.
 */
fun resetToChatRoom(backStack: SnapshotStateList<Any>, navigator: BackStackNavigator, route: InChatRoom) {
    resetBackStackTo(backStack, navigator, route)
}

fun onChatHomeBack(navigator: BackStackNavigator) {
    navigator.goBack()
}

fun openMailDetail(navigator: BackStackNavigator, mail: MailBoxItemDto) {
    navigator.navigateTo(MailDetailRoute(mail))
}

fun resetToGroupList(backStack: SnapshotStateList<Any>, navigator: BackStackNavigator) {
    resetBackStackTo(backStack, navigator, GroupListRoute)
}

@Composable
fun MailDetailEntry(
    viewModelProvider: ViewModelProvider,
    navigator: BackStackNavigator,
    route: MailDetailRoute
) {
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
            // The user stays null when the other party is missing from the loaded users and is not
            // the current user, and MailDetailPage and both open actions then receive null.
            null
        }
    MailDetailPage(
        route.mail,
        user,
        { popBackFromDisplay(navigator) },
        { openChatWithUser(route, navigator, user) },
        { openReplyCompose(navigator, userId, user, route) }
    )
}
