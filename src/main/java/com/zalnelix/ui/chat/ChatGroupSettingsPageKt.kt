/*
 * Builds pieces of the group chat settings UI and the helpers behind them: bottom sheets for join
 * options and for text editing, a camera popup for the avatar, an animated switch, a member cell
 * and a top bar. Avatar changes go from a gallery uri or a cropped-image string into
 * ChatViewModel2.updateGroupAvatar. Its callback writes the returned url into the caller's avatar
 * state, pushes it to MessageListViewModel and shows a toast, but only on success. Navigation
 * helpers build an AppRouteActions from the one passed in before routing. State is owned by
 * callers and passed in as MutableState, which these functions read or overwrite.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.repository.im.ImRepository
import com.tencent.imsdk.v2.V2TIMGroupInfo
import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.core.content.ContextCompat
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendConversationUpdate as closePermissionsNotification
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.AudioPlayer
import com.zalnelix.ui.component.Popup as AppPopup
import com.zalnelix.utils.MediaFileHelper
import androidx.compose.ui.unit.times
import com.zalnelix.repository.po.show
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MessageListViewModel
import app.util.scaledDp
import app.ui.event.UiEvent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import com.zalnelix.repository.po.ToastOps as ToastModel
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.zalnelix.router.OtherPageParam
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import theme.AppTheme

/**
 * Wraps CustomSwitch with its default sizes, a 48dp track width and a 24dp height, and forwards
 * every toggle unchanged to onCheckedChange.
 */
@Composable
fun GroupSettingsCustomSwitch(
    isReceiveMessageEnabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    val switchWidth = 24.dp * 2
    CustomSwitch(
        isReceiveMessageEnabled,
        {
            onCheckedChange(it)
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OptPopup(
    groupId: String,
    onDismissRequest: () -> Unit,
    groupInfo: MutableState<V2TIMGroupInfo?>
) {
    // Join options, indexed by the group add option value
    val options = listOf("禁止任何人加入", "管理员审核加入", "允许任何人加入")

    // Each option row closes the sheet first and then applies the choice, so the sheet is already
    // dismissing while the repository call runs.
    ModalBottomSheet(
        onDismissRequest = { onDismissRequest() },
        sheetState = rememberModalBottomSheetState(),
        shape = RoundedCornerShape(
            topStart = 8.dp,
            topEnd = 8.dp
        ),
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        LazyColumn {
            // The row index is the add option sent to the repository, so the order of options must
            // match the values 0, 1 and 2.
            items(options.size) { index ->

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(R.dimen.common_padding),
                            end = dimensionResource(R.dimen.common_padding),
                            bottom = 10.dp
                        )
                        .background(
                            color = MaterialTheme.colorScheme.surface,
                            shape = RoundedCornerShape(8.dp)
                        )
                ) {
                    Text(
                        text = options[index],
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                onDismissRequest() // 收起 BottomSheet
                                when (index) {
                                    0 -> {
                                        ImRepository.setGroupAddOption(groupId, 0)
                                        // The option is written onto the existing group info
                                        // object, and groupInfo keeps the same reference. The call
                                        // is skipped when no group info is loaded yet.
                                        groupInfo.value?.groupAddOpt = 0
                                    }
                                    1 -> {
                                        ImRepository.setGroupAddOption(groupId, 1)
                                        groupInfo.value?.groupAddOpt = 1
                                    }
                                    2 -> {
                                        ImRepository.setGroupAddOption(groupId, 2)
                                        groupInfo.value?.groupAddOpt = 2
                                    }
                                }
                            }
                            .padding(
                                vertical = 15.dp
                            ),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

        }
        // Bottom gap below the list so the last option does not sit against the sheet edge.
        Spacer(
            modifier = Modifier.height(30.dp)
        )
    }
}


// Uploads the picked image as the group avatar and applies the returned url.
fun uploadGroupAvatar(
    showGalleryPickerOption: MutableState<Boolean>,
    currentRoomInfo: MutableState<V2TIMGroupInfo?>,
    chatVm: ChatViewModel2,
    avatarState: MutableState<String>,
    messageListViewModel: MessageListViewModel,
    uri: Uri
) {
    // Hides the gallery picker before the upload starts. A missing group id becomes an empty
    // string and is still passed to the view model.
    showGalleryPickerOption.value = false
    val groupId = currentRoomInfo.value?.groupID.orEmpty()
    chatVm.updateGroupAvatar(uri, groupId) { success, avatarUrl ->
        onAvatarUpdated(avatarState, messageListViewModel, groupId, success, avatarUrl)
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
    // The temp photo uri is created once per composition and reused, so the camera writes to it
    // and update receives that same uri.
    val takePhotoUri by remember { mutableStateOf(MediaFileHelper.createTempImageUri(context)) }
    val permissions = listOf(Manifest.permission.CAMERA)
    // Starts from the current grant state, so a user who already granted the camera skips the
    // permission request entirely.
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
    // The notification ops are only ever passed to closePermissionsNotification here: when the
    // camera opens after a grant, and when the popup leaves composition.
    val permissionsNotificationOps = UiEvent.PermissionsNotificationOps(
        "艾特需要申请相机权限",
        "艾特需要申请相机权限以便您在头像切换时使用拍摄功能。",
        true
    )
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success: Boolean ->
        if (success) {
            update(takePhotoUri)
        }
    }
    // Remembers that the permission request came from the camera option, so a later grant can open
    // the camera without a second tap.
    var isCamera by remember { mutableStateOf(false) }
    // Once the camera permission is granted after a camera request, open the camera.
    LaunchedEffect(hasAllPermissions) {
        // Keyed on hasAllPermissions, this runs again only when the grant flag changes. The
        // isCamera check stops the camera from opening on first composition when the permission
        // was already granted. After a denial the flag stays set, so a later grant still opens the
        // camera.
        if (hasAllPermissions && isCamera) {
            closePermissionsNotification(permissionsNotificationOps)
            cameraLauncher.launch(takePhotoUri)
            isCamera = false
        }
    }
    DisposableEffect(Unit) {
        onDispose { closePermissionsNotification(permissionsNotificationOps) }
    }
    AppPopup(
        visible,
        padding = PaddingValues(start = 0.dp, top = scaledDp(40), end = 0.dp),
        radius = 20,
        onClose = { close() }
    ) {
        Text(
            text = "拍摄照片",
            style = textStyle,
            modifier = Modifier.clickable {
                // With the permission granted, the camera opens at once. Otherwise the request is
                // sent and the LaunchedEffect above opens the camera once the grant arrives.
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
    onBack: (() -> Unit)?,
    messageListViewModel: MessageListViewModel,
    chatVm: ChatViewModel2,
    navHostController: AppRouteActions
) {
    AudioPlayer.stop()
    // A supplied back action replaces the default cleanup and navigation entirely; playback is
    // still stopped first.
    if (onBack != null) {
        onBack()
        return
    }
    // Clears the selected room and resets chat state before going back, so the previous screen
    // does not keep this group selected.
    messageListViewModel.clearSelectedRoom()
    chatVm.resetState()
    AppRouteActions(navHostController).goBack()
}

fun onAvatarUpdated(
    avatarState: MutableState<String>,
    messageListViewModel: MessageListViewModel,
    groupId: String,
    success: Boolean,
    avatarUrl: String
) {
    // A failed upload changes nothing: the avatar state stays the same and no toast is shown.
    if (success) {
        avatarState.value = avatarUrl
        messageListViewModel.updateGroupAvatar(groupId, avatarUrl)
        showToast(ToastOps("更新成功"))
    }
}

fun navigateToGroupMembers(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).navigateTo(NavigationItem.GroupMembers)
}

fun navigateToGroupManage(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).navigateTo(NavigationItem.GroupManage)
}

fun navigateWithReturnKey(navHostController: AppRouteActions, uri: Uri, returnKey: String) {
    // The uri is passed as a string together with returnKey, under which the target page returns
    // its result.
    AppRouteActions(navHostController).navigateForResult(uri.toString(), true, returnKey)
}


@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatSettingsBottomSheet(
    content: String,
    maxLength: Int = 8,
    editable: Boolean,
    groupInfo: MutableState<V2TIMGroupInfo?>,
    onValueChange: (String) -> Unit,
    click: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Content as it was when the sheet opened; the done button is enabled only once it differs
    val initialContent = remember { mutableStateOf(content) }
    // Skipping the partial state makes the sheet open fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        // Longer inputs get more room. The default maxLength of 8 gives 40% of the height, and
        // anything over 100 gives 50%.
        Column(modifier = Modifier.fillMaxHeight(if (maxLength > 100) 0.5f else 0.4f)) {
            Column(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                ) {
                    ContentTextField(
                        content,
                        { onValueChange(it) },
                        Modifier.fillMaxWidth(),
                        content,
                        editable,
                        maxLength = maxLength
                    )
                }
                // The weighted spacer pushes the done button to the bottom of the sheet.
                Spacer(modifier = Modifier.weight(1f))
                // Read-only sheets show only the text field, with no done button.
                if (editable) {
                    Button(
                        onClick = {
                            click()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 20.dp)
                            .clip(CircleShape),
                        enabled = content != initialContent.value,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (content == initialContent.value) Color.Unspecified else MaterialTheme.colorScheme.primary
                        )
                    ) {
                        Text(
                            text = "完成",
                            modifier = Modifier.padding(vertical = 8.dp),
                            color = if (content == initialContent.value) colorResource(R.color.gray_66) else MaterialTheme.colorScheme.onPrimary
                        )
                    }
                }
            }
        }
    }
}

fun uploadGroupAvatar(
    groupInfo: MutableState<V2TIMGroupInfo?>,
    chatVm: ChatViewModel2,
    avatarState: MutableState<String>,
    messageListViewModel: MessageListViewModel,
    cropResult: String
) {
    // Nothing is uploaded unless both the crop result and the group id are non-blank. The crop
    // result string is parsed as a uri.
    val groupId = groupInfo.value?.groupID ?: ""
    if (cropResult.isNotBlank() && groupId.isNotBlank()) {
        chatVm.updateGroupAvatar(Uri.parse(cropResult), groupId) { success, avatarUrl ->
            applyGroupAvatar(avatarState, messageListViewModel, groupId, success, avatarUrl)
        }
    }
}

fun applyGroupAvatar(
    avatarState: MutableState<String>,
    messageListViewModel: MessageListViewModel,
    groupID: String,
    success: Boolean,
    avatarUrl: String
) {
    // Same success-only handling as onAvatarUpdated, with a different toast text.
    if (success) {
        avatarState.value = avatarUrl
        messageListViewModel.updateGroupAvatar(groupID, avatarUrl)
        ToastOps.show(ToastModel("更新群头像成功"))
    }
}

fun setBooleanState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

@Composable
fun ChatGroupSettingsTopBar(
    onBack: (() -> Unit)?,
    messageListViewModel: MessageListViewModel,
    chatVm: ChatViewModel2,
    navHostController: AppRouteActions
) {
    // The back arrow goes through handleBack, so a supplied onBack replaces the default cleanup
    // and navigation.
    ChatSettingTopBar(title = "群聊设置", backFn = {
        handleBack(onBack, messageListViewModel, chatVm, navHostController)
    })
}

// Granted only when every requested permission was granted
fun updatePermissionsGranted(grantedState: MutableState<Boolean>, permissionsResult: Map<String, Boolean>): Unit = setBooleanState(grantedState, permissionsResult.values.all { it })

/**
 * The photo uri is read only when checked is true. In that case it must already be set, because
 * readTakePhotoUri does not accept null.
 */
fun emitUriIfChecked(onUri: (Uri) -> Unit, takePhotoUri: MutableState<Uri?>, checked: Boolean) { if (checked) onUri(readTakePhotoUri(takePhotoUri)) }

fun navigateHome(navHostController: AppRouteActions) { AppRouteActions(navHostController).navigate(NavigationItem.Home) }

fun readBooleanFlag(flagState: MutableState<Boolean>): Boolean = flagState.value

/**
 * Throws NullPointerException when the state holds null.
 */
fun readTakePhotoUri(takePhotoUri: MutableState<Uri?>): Uri = takePhotoUri.value!!


@Composable
fun CustomSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    thumbSize: Dp =48.dp,
    trackHeight: Dp = 24.dp
) {
    // 动画化滑块位置
    val thumbOffset by animateDpAsState(
        targetValue = if (checked)  (thumbSize - (trackHeight/2)) else  (trackHeight/2)
    )

    // 核心布局
    Box(
        modifier = Modifier
            .width(thumbSize)
            .height(trackHeight)
            .clip(RoundedCornerShape(trackHeight/2))
            .background(
                color = if (checked) AppTheme.colors.switchTrackChecked else AppTheme.colors.switchTrackUnchecked
            )
            .clickable { onCheckedChange(!checked) }
            .padding(2.dp)
    ) {
        // 滑块主体
        Box(
            modifier = Modifier
                .size(2*(trackHeight/2)-4.dp)
                .offset(x = thumbOffset-(trackHeight/2))
                .background(
                    color = if (checked) AppTheme.colors.switchThumbChecked else AppTheme.colors.switchThumbUnchecked,
                    shape = CircleShape
                )
        )
    }
}

fun saveQrCodeToGallery(context: Context, bitmap: Bitmap) {
      // The name includes the current time in milliseconds, so repeated saves create separate
      // entries rather than replacing one.
      val contentValues = android.content.ContentValues().apply {
          put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "GroupQRCode_${System.currentTimeMillis()}.png")
          put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png")
          put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Bitat/")
      }


      // Gives no result to the caller. If the insert returns null or no stream opens, nothing is
      // written and no error is raised.
      val uri = context.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
      uri?.let {
          // The use block closes the stream after the PNG is written. The quality argument of 100
          // has no effect for the lossless PNG format.
          context.contentResolver.openOutputStream(it)?.use { out ->
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
              out.flush()
          }
      }

}

@Composable
fun GroupMemberItem(
    member: V2TIMGroupMemberFullInfo,
    navHostController: AppRouteActions
) {
    Column(
        modifier = Modifier.clickable {
            // The user id is converted with toLong, which throws NumberFormatException for a
            // non-numeric id.
            AppRouteActions(navHostController).toOtherPage(
                OtherPageParam(
                    member.userID.toLong(),
                    member.faceUrl ?: "",
                    member.nickName ?: member.nickName
                )
            )
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 没有头像时显示应用图标
        AsyncImage(
            model = if (member.faceUrl == "") R.drawable.logo else member.faceUrl,
            contentDescription = "成员头像",
            modifier = Modifier
                .size(62.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        Column {
            // A null or empty nickname shows a placeholder. Names are kept to one line and cut
            // with an ellipsis.
            Text(
                text = if (member.nickName.isNullOrEmpty()) "未知用户" else member.nickName,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
