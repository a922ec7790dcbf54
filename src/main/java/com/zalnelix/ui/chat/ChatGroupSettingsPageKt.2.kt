package com.zalnelix.ui.chat

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendConversationUpdate as closePermissionsNotification
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.BackEvents
import com.zalnelix.ui.component.AppPopup
import com.zalnelix.utils.CameraUtils
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MessageListViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import app.util.scaledDp
import app.ui.event.UiEvent

// Uploads the picked image as the group avatar and applies the returned url.
fun uploadGroupAvatar(
    showGalleryPickerOption: MutableState<Boolean>,
    currentRoomInfo: MutableState<V2TIMGroupInfo?>,
    u0: ChatViewModel2,
    n0: MutableState<String>,
    m1: MessageListViewModel,
    uri: Uri
) {
    // Closes the picker before the upload starts, without waiting for the result.
    showGalleryPickerOption.value = false
    // With no room info the group id is empty, and the upload is still attempted with it.
    val groupId = currentRoomInfo.value?.groupID.orEmpty()
    u0.updateGroupAvatar(uri, groupId) { success, avatarUrl ->
        onAvatarUpdated(n0, m1, groupId, success, avatarUrl)
    }
}

@Composable
fun UpdateBgiAvatarPop(
    visible: Boolean,
    close: () -> Unit,
    update: (Uri) -> Unit
) {
    val textStyle = TextStyle(
        color = Color(0xFF666666),
        fontSize = 12.sp
    )
    val context = LocalContext.current
    // Created once and remembered, so the uri handed to TakePicture is the same one later passed
    // to update.
    val takePhotoUri by remember { mutableStateOf(CameraUtils.createPhotoUri(context)) }
    val permissions = listOf(Manifest.permission.CAMERA)
    var hasAllPermissions by remember {
        mutableStateOf(
            permissions.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsStatusList: Map<String, Boolean> ->
        hasAllPermissions = permissionsStatusList.all { it.value }
    }
    val permissionsNotificationOps = UiEvent.PermissionsNotificationOps(
        "艾特需要申请相机权限",
        "艾特需要申请相机权限以便您在头像切换时使用拍摄功能。",
        true
    )
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success: Boolean ->
        if (success) {
            // On cancel or failure nothing is reported, and the popup stays as it is.
            update(takePhotoUri)
        }
    }
    // Marks that the pending permission request came from the camera tap, so the effect below
    // opens the camera only for that request.
    var isCamera by remember { mutableStateOf(false) }
    // Once the camera permission is granted after a camera request, open the camera.
    LaunchedEffect(hasAllPermissions) {
        if (hasAllPermissions && isCamera) {
            closePermissionsNotification(permissionsNotificationOps)
            cameraLauncher.launch(takePhotoUri)
            // Cleared so that a later change to the permission state does not reopen the camera on
            // its own.
            isCamera = false
        }
    }
    // Hides the permission notification when the popup leaves composition, so it never outlives
    // this screen.
    DisposableEffect(Unit) {
        onDispose { closePermissionsNotification(permissionsNotificationOps) }
    }
    AppPopup(
        visible,
        contentPadding = PaddingValues(start = 0.dp, top = scaledDp(40), end = 0.dp),
        radius = 20,
        onDismiss = { close() }
    ) {
        Text(
            text = "拍摄照片",
            style = textStyle,
            modifier = Modifier.clickable {
                if (hasAllPermissions) {
                    cameraLauncher.launch(takePhotoUri)
                } else {
                    isCamera = true
                    permissionLauncher.launch(permissions.toTypedArray())
                }
            }
        )
        Text(
            text = "取消",
            style = textStyle,
            modifier = Modifier.clickable { close() }
        )
    }
}

fun handleBack(
    a: (() -> Unit)?,
    m1: MessageListViewModel,
    u0: ChatViewModel2,
    n: AppRouteActions
) {
    BackEvents.onBack()
    // A supplied back action replaces the default cleanup and navigation entirely;
    // BackEvents.onBack still runs first.
    if (a != null) {
        a()
        return
    }
    m1.clearSelectedRoom()
    u0.resetState()
    AppRouteActions(n).goBack()
}

fun onAvatarUpdated(
    n0: MutableState<String>,
    m1: MessageListViewModel,
    s: String,
    z1: Boolean,
    avatarUrl: String
) {
    // On failure the avatar state and list stay unchanged and no toast is shown.
    if (z1) {
        n0.value = avatarUrl
        m1.updateGroupAvatar(s, avatarUrl)
        showToast(ToastOps("更新成功"))
    }
}

fun navigateToGroupMembers(n: AppRouteActions) {
    AppRouteActions(n).navigateTo(NavigationItem.GroupMembers)
}

fun navigateToGroupManage(n: AppRouteActions) {
    AppRouteActions(n).navigateTo(NavigationItem.GroupManage)
}

fun navigateWithReturnKey(n: AppRouteActions, uri: Uri, returnKey: String) {
    AppRouteActions(n).navigateForResult(uri.toString(), true, returnKey)
}
