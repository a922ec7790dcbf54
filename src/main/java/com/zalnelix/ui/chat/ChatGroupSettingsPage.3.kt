package com.zalnelix.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendConversationFlag as showConversationFlag
import com.zalnelix.repository.store.FirstRequestStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem.ChatGroupNoticeSettings
import com.zalnelix.ui.common.ImagePicker
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.statusBarHeight
import com.zalnelix.ui.component.backButton
import com.zalnelix.viewModel.MessageListViewModel
import app.ui.event.UiEvent
import app.util.clickableWithoutRipple
import app.util.toDesignWidthDp
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun UpdateBgiAvatarPopup(
    onDismiss: () -> Unit,
    onPicked: (Uri) -> Unit,
    permissionOps: UiEvent.PermissionsNotificationOps,
    cameraLauncher: ManagedActivityResultLauncher<Array<String>, *>,
    galleryLauncher: ManagedActivityResultLauncher<Uri, *>,
    textStyle: TextStyle,
    permissions: List<String>,
    isBusy: MutableState<Boolean>,
    hasCameraPermission: MutableState<Boolean>,
    takePhotoUri: MutableState<Uri>,
    popupScope: ColumnScope,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 相册选择：选中后直接回调
        ImagePicker(
            maxCount = 1,
            mediaFilter = MediaFilter.imageOnly,
            onPicked = { photos -> onPhotoPicked(onPicked, photos) },
        ) {
            Column {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(toDesignWidthDp(100)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(stringResource(R.string.select_from_photos), style = textStyle)
                }
                HorizontalDivider(thickness = toDesignWidthDp(1), color = Color(0xFFEEEEEE))
            }
        }

        // 拍照：尝试用相机拍照，若权限未通过则给出提示
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(toDesignWidthDp(100))
                .clickableWithoutRipple {
                    onPhotoOptionClick(permissionOps, cameraLauncher, permissions, galleryLauncher, isBusy, hasCameraPermission, takePhotoUri)
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.photograph), style = textStyle)
        }
    }

    // The thicker divider sets the photo options apart from the cancel row.
    HorizontalDivider(thickness = toDesignWidthDp(6), color = Color(0xFFEEEEEE))

    // 取消
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = toDesignWidthDp(42), bottom = toDesignWidthDp(63))
            .clickableWithoutRipple {
                onDismiss()
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(stringResource(R.string.cancel), style = textStyle.copy(color = Color(0xFFFF5733)))
    }
}

fun setLoading(isBusy: MutableState<Boolean>, loading: Boolean) {
    isBusy.value = loading
}

fun getLoading(isBusy: MutableState<Boolean>): Boolean = isBusy.value

fun getFlag(flag: MutableState<Boolean>): Boolean = flag.value

fun setFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

fun onPhotoPicked(listener: (Uri) -> Unit, photos: List<Uri>) {
    // Only the first Uri is forwarded; an empty list makes no call.
    photos.firstOrNull()?.let { listener(it) }
}

fun launchToggleChatMode(scope: Ref.ObjectRef<CoroutineScope>, vm: MessageListViewModel, state: State<MessagePageState?>) {
    scope.element.launch {
        val groupName = getPlaceholderState(state).state().name()
        // Computed before the toggle runs, so this is true only when the room is still in mode 0.
        val isAllGroup = getPlaceholderState(state).state().mode() == 0
        // The mode flip and save are deferred to the callback handed to setRoomTop, not run here.
        vm.setRoomTop(groupName, isAllGroup) { toggleChatMode(vm, state) }
    }
}

// Flips the room mode between 0 and 1 and saves the room.
fun toggleChatMode(vm: MessageListViewModel, state: State<MessagePageState?>) {
    val getState = getPlaceholderState(state).state()
    // Worked values: 0 gives 1 and 1 gives 0, but a mode of 2 also gives 1 and -1 gives 2.
    val newValue = abs(getState.mode() - 1)
    getState.setMode(newValue)
    vm.upsertRoom(getPlaceholderState(state).state())
}

fun onPhotoOptionClick(
    permissionOps: UiEvent.PermissionsNotificationOps,
    cameraLauncher: ManagedActivityResultLauncher<Array<String>, *>,
    permissions: List<String>,
    galleryLauncher: ManagedActivityResultLauncher<Uri, *>,
    isBusy: MutableState<Boolean>,
    hasCameraPermission: MutableState<Boolean>,
    takePhotoUri: MutableState<Uri>,
) {
    // Set before the permission check. The early-return paths below leave it true; only the launch
    // path at the end sets it back to false.
    isBusy.value = true
    if (hasCameraPermission.value.not()) {
        if (FirstRequestStore.hasRequestedCamera()) {
            showConversationFlag(permissionOps)
            cameraLauncher.launch(permissions.toTypedArray())
            // Marked only after the launcher call, and only on this branch.
            FirstRequestStore.markCameraRequested()
        } else {
            ToastOps.show("\u76f8\u673a\u6743\u9650\u672a\u6388\u4e88\uff01")
        }
        // Without camera permission, nothing is launched; the user must tap again once permission
        // changes.
        return
    }
    // Launched with whatever Uri takePhotoUri holds at the moment of the tap.
    galleryLauncher.launch(takePhotoUri.value)
    isBusy.value = false
}

fun navigateToChatGroupNoticeSettings(actions: AppRouteActions) {
    AppRouteActions(actions).navigateTo(ChatGroupNoticeSettings)
}

@Composable
fun ChatSettingTopBar(title: String, backFn: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = statusBarHeight),
    ) {
        backButton(Modifier.align(Alignment.CenterStart)) { backFn() }
        Text(
            title,
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 17.sp,
            fontWeight = FontWeight.e(),
            textAlign = TextAlign.Center,
        )
    }
}
