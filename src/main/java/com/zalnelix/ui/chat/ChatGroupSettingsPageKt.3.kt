package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastModel
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.router.AppRoute
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MessageListViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo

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
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = {
            onDismissRequest()
        },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        // Taller limits get more room: a maxLength over 100 opens the sheet at half the screen
        // height, anything else at 0.4.
        Column(modifier = Modifier.fillMaxHeight(if (maxLength > 100) 0.5f else 0.4f)) {
            Column(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(8.dp))
                ) {
                    contentTextField(
                        content,
                        { onValueChange(it) },
                        Modifier.fillMaxWidth(),
                        content,
                        editable,
                        maxLength = maxLength
                    )
                }
                // Takes the leftover height so the done button sits at the bottom of the sheet.
                Spacer(modifier = Modifier.weight(1f))
                // Read-only content gets no button at all; when editable, the button stays
                // disabled and grey until the text differs from what the sheet opened with.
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
    u: ChatViewModel2,
    avatarState: MutableState<String>,
    m: MessageListViewModel,
    cropResult: String
) {
    // With no group info loaded the ID falls back to empty, which the check below treats as
    // nothing to upload.
    val s = groupInfo.value?.groupID ?: ""
    // Both the cropped image path and the group ID must be non-blank, otherwise no upload is
    // started and no callback runs.
    if (cropResult.isNotBlank() && s.isNotBlank()) {
        u.updateGroupAvatar(Uri.parse(cropResult), s) { z1, a ->
            applyGroupAvatar(avatarState, m, s, z1, a)
        }
    }
}

fun applyGroupAvatar(
    avatarState: MutableState<String>,
    m: MessageListViewModel,
    groupID: String,
    success: Boolean,
    avatarUrl: String
) {
    // On failure nothing changes: the avatar state, the message list and the toast are all left
    // alone.
    if (success) {
        avatarState.value = avatarUrl
        // The message list copy is updated too, so the group's avatar matches outside this page as
        // well.
        m.updateGroupAvatar(groupID, avatarUrl)
        ToastOps.show(ToastModel("更新群头像成功"))
    }
}

fun setBooleanState(n0: MutableState<Boolean>, z1: Boolean) { n0.value = z1 }

@Composable
fun ChatGroupSettingsTopBar(
    a: () -> Unit,
    m: MessageListViewModel,
    u: ChatViewModel2,
    n: AppRouteActions
) {
    ChatSettingTopBar(title = "群聊设置", backFn = {
        handleBack(a, m, u, n)
    })
}

// Granted only when every requested permission was granted
fun updatePermissionsGranted(n0: MutableState<Boolean>, permissionsResult: Map<String, Boolean>): Unit = setBooleanState(n0, permissionsResult.values.all { it })

/**
 * The callback is invoked only when the flag is true; otherwise the stored photo Uri is not read.
 */
fun emitUriIfChecked(l: (Uri) -> Unit, n0: MutableState<Uri?>, a: Boolean) { if (a) l(readTakePhotoUri(n0)) }

fun navigateHome(n: AppRouteActions) { AppRouteActions(n).navigate(AppRoute.Home) }

fun readBooleanFlag(n0: MutableState<Boolean>): Boolean = n0.value
