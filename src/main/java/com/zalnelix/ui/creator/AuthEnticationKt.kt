/*
 * Collects identity details and runs a face verification from one submit action.
 * AuthEnticationPage reads name, identity number and identity type from CreatorViewModel's state
 * and writes edits back through its setters. The bottom sheet of IdentityTypeItem rows sets the
 * type, and identityTypeName turns the stored int back into a label. The submit lambda first makes
 * sure the camera permission is held, then checks the ID length, then calls
 * AlipayAuthManager.verifyIdentity from an IO coroutine and handles its callback on Main. The
 * local states isSubmitting and status drive the button title and enabled flag, and once status is
 * set the next submit only navigates back.
 */
package com.zalnelix.ui.creator

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppHelper
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendConversationFlag
import com.zalnelix.repository.po.sendConversationUpdate
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.po.sendTextMessage
import com.zalnelix.repository.po.sendTextMessageFlag
import com.zalnelix.repository.store.FirstRequestStore
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.LocalAtNavResultStore
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.creator.viewModel.CreatorViewModel
import com.zalnelix.ui.profile.utf8Length
import app.ui.event.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.clickableWithoutRipple
import app.message.ParamKeys
import app.ui.theme.ExtendedTheme

/**
 * Draws one full-width row without a ripple, with the type's name centred and a 1dp divider below
 * it. The caller's onClick runs on a tap anywhere in the row.
 */
@Composable
fun IdentityTypeItem(item: IdentityType, onClick: () -> Unit) {
    val divider = ExtendedTheme.colors.divider

    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .clickableWithoutRipple { onClick() },
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            item.name,
            modifier = Modifier
                .padding(vertical = 14.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        Divider(color = divider, thickness = 1.dp)
    }
}

/**
 * Maps the stored identity type to its label. Values 0 to 3 match the four entries built in
 * AuthEnticationPage's types list, and any other value yields an empty string, so the selector row
 * then shows no text.
 */
fun identityTypeName(type: Int): String {
    return when (type) {
        0 -> "居民身份证"
        1 -> "港澳居民往来内地通行证"
        2 -> "台湾居民往来大陆通行证"
        3 -> "外国护照"
        else -> ""
    }
}

/**
 * The CreatorViewModel comes from the provider passed in, so its state is shared with any other
 * caller that gets the same ViewModel from that provider.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthEnticationPage(navController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // This list is rebuilt on each recomposition. Each entry's type int is the value that
    // vm.setIdentityType stores and identityTypeName reads back.
    val types = listOf(
        IdentityType(0, "居民身份证"),
        IdentityType(1, "港澳居民往来内地通行证"),
        IdentityType(2, "台湾居民往来大陆通行证"),
        IdentityType(3, "外国护照")
    )
    val vm: CreatorViewModel = viewModelProvider[CreatorViewModel::class.java]
    val navResultStore = LocalAtNavResultStore.current

    val state by vm.state.collectAsState()
    val focusManager = LocalFocusManager.current
    // identitySheetVisible opens the type sheet. status becomes true only after a successful
    // verification. isSubmitting is true from just before verifyIdentity is called until its
    // callback runs.
    val identitySheetVisible = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf(false) }
    val isSubmitting = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // 权限相关
    val context = LocalContext.current
    val permissions = listOf(Manifest.permission.CAMERA)
    // Seeded once from the current grant state and then remembered, so afterwards it changes only
    // through the launcher callback below.
    val hasAllPermissions = remember {
        mutableStateOf(
            permissions.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        )
    }

    // The result maps each requested permission to whether it was granted. Since only CAMERA is
    // requested, the flag follows the camera grant.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsResult ->
        hasAllPermissions.value =
            permissionsResult.values.all { it } // 统一判断所有权限是否授予
    }

    // The same ops object is handed to sendConversationFlag before the system request. It goes to
    // sendConversationUpdate once the permission is held, on each submit that has permission, and
    // when the page is disposed.
    var permissionsNotificationOps = UiEvent.PermissionsNotificationOps(
        title = "艾特需要申请相机权限",
        content = "艾特需要申请相机权限进行人脸认证",
        closeOnAction = true
    )

    // Keyed on the grant flag, so this runs on first composition and again each time the flag
    // changes. It acts only when the flag is true.
    LaunchedEffect(hasAllPermissions.value) {
        if (hasAllPermissions.value) {
            sendConversationUpdate(permissionsNotificationOps)
        }
    }

    // Does no setup work. dispose runs once when the page leaves composition and hands the same
    // ops to sendConversationUpdate.
    DisposableEffect(Unit) {
        object : DisposableEffectResult {
            override fun dispose() {
                sendConversationUpdate(permissionsNotificationOps)
            }
        }
    }

    // One dialog object exists per composition. Each failure branch below sets content and okText
    // on it before calling sendTextMessageFlag. onCancel passes its argument and a fixed tag to
    // sendTextMessage.
    val errorDialog = UiEvent.DialogOps(
        "人脸检测失败",
        "",
        "",
        true,
        showCancel = false,
        onOk = {},
        onCancel = { sendTextMessage(it, "Face_recognition_Screen INNER_ERROR") }
    )

    val innerHandleOnclickEvent: () -> Unit = {
        if (!hasAllPermissions.value) {
            // The system prompt is launched only when the camera was not requested before, and
            // then the request is marked. Otherwise only the denied message is shown and nothing
            // is requested.
            if (!FirstRequestStore.hasRequestedCamera()) {
                // The ops are handed over before the system prompt opens, and the request is
                // marked right after the launch. A later tap without a grant therefore goes to the
                // denied message, even if the first prompt was dismissed.
                sendConversationFlag(permissionsNotificationOps)
                requestPermissionLauncher.launch(permissions.toTypedArray())
                FirstRequestStore.markCameraRequested()
            } else {
                AppHelper.showPermissionDenied("相机权限未授予！")
            }
        } else {
            // 权限已授予，执行实际操作
            sendConversationUpdate(permissionsNotificationOps)
            // state and status are read on the IO thread, and every write to the Compose states is
            // switched back to Main.
            coroutineScope.launch(Dispatchers.IO) {
                // A resident ID card (type 0) number must be exactly 18 UTF-8 bytes. Otherwise a
                // toast is shown, isSubmitting is reset and no verification starts.
                if (state.identityType == 0 && state.identityNumber.utf8Length() != 18) {
                    withContext(Dispatchers.Main) {
                        isSubmitting.value = false
                    }
                    sendGroupMessage(
                        ToastOps(
                            content = "请输入18位身份证号"
                        )
                    )

                    return@launch
                }

                // After a successful verification, a further submit only navigates back. The ID
                // length check above still runs first.
                if (status.value) {
                    withContext(Dispatchers.Main) {
                        navController.navigateBack()
                    }
                    return@launch
                }

                // isSubmitting is set before verifyIdentity is called. This changes the title to
                // the in-progress text and flips the flag passed negated to Creator_Page.
                withContext(Dispatchers.Main) {
                    isSubmitting.value = true
                }
                // The callback reports success, a result code and a certify id. It is handled in a
                // new Main coroutine on the page's scope, so state is changed on the UI thread
                // whatever thread the manager calls back on.
                AlipayAuthManager.verifyIdentity(
                    state.identityNumber,
                    state.name
                ) { result, code, certifyId ->
                    coroutineScope.launch(Dispatchers.Main) {
                        if (result) {
                            // 认证成功处理
                            status.value = true
                            isSubmitting.value = false
                            sendGroupMessage(
                                ToastOps(
                                    content = "人脸验证成功"
                                )
                            )
                            // On success the flag goes under the same key into both the shared nav
                            // result store and the chat navigator's savedStateHandle, when that
                            // handle exists, before the page goes back.
                            navResultStore.put(ParamKeys.INSTANCE.identityBack, true)
                            navController.getRouteChatNavigator()?.savedStateHandle?.set(ParamKeys.INSTANCE.identityBack, true)
                            navController.navigateBack()
                        } else {
                            isSubmitting.value = false
                            // 处理验证失败的情况
                            when (code) {
                                "6004" -> {
                                    // Each listed code picks a fixed message and button label for
                                    // the shared dialog and then shows it. The codes are matched
                                    // as strings exactly as returned.
                                    errorDialog.content = "刷脸频次过高或失败次数过多，请您稍等再试。"
                                    errorDialog.okText = "确定"
                                    sendTextMessageFlag(errorDialog)
                                }

                                "6005" -> {
                                    errorDialog.content = "API 限流中,请联系客服！"
                                    errorDialog.okText = "确定"
                                    sendTextMessageFlag(errorDialog)
                                }

                                "4002" -> {
                                    errorDialog.content = "未开启摄像头权限，请打开摄像头权限后重试！"
                                    errorDialog.okText = "确定"
                                    sendTextMessageFlag(errorDialog)
                                }

                                "6001" -> {
                                    errorDialog.content = "您取消了人脸认证，必须人脸认证通过才能完成实名认证！"
                                    errorDialog.okText = "我知道了"
                                    sendTextMessageFlag(errorDialog)
                                }

                                else -> {
                                    // Any unlisted code shows a general message that embeds both
                                    // the returned code and certifyId, so the values reach the
                                    // dialog text.
                                    errorDialog.content = "认证异常，请提供该页面截图联系客服处理\" \n" +
                                            "                                                                    \"code:$code;\n" +
                                            "                                                                    certifyId:$certifyId"
                                    errorDialog.okText = "确定"
                                    sendTextMessageFlag(errorDialog)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The checks run in order: the in-progress text wins over the completed text, which wins over
    // the default.
    val title = when {
        isSubmitting.value -> "验证中..."
        status.value -> "完成"
        else -> "人脸验证"
    }

    // The title, the negated isSubmitting flag and innerHandleOnclickEvent go into Creator_Page,
    // and the trailing lambda is the page body.
    Creator_Page(
        navController,
        R.string.auth_entication_title,
        title,
        !isSubmitting.value,
        innerHandleOnclickEvent
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            ProgramTips(R.string.auth_entication_tips)
            Column {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(stringResource(R.string.auth_entication_type), fontSize = 14.sp)
                    Column(modifier = Modifier.padding(start = 16.dp)) {
                        Row(
                            modifier = Modifier
                                .clickableWithoutRipple { identitySheetVisible.value = true }
                                .padding(vertical = 12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Shows the label for the stored type. An unknown type gives empty
                            // text while the arrow keeps its place at the end of the row.
                            Text(
                                identityTypeName(state.identityType),
                                fontSize = 14.sp,
                                maxLines = 2
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            SvgIcon(
                                "svg/arrow_r.svg",
                                "",
                                Modifier.size(12.dp),
                                ExtendedTheme.colors.icon
                            )
                        }
                    }
                }
                Divider(color = ExtendedTheme.colors.divider, thickness = 1.dp)
            }

            // Each edit goes straight to vm.setName, and the field shows state.name as it comes
            // back.
            CreatorTextFiledBox(
                state.name,
                "真实姓名",
                R.string.auth_entication_hint1,
                focusManager,
                { vm.setName(it) }
            )

            // The value typed here is what the 18-byte check on submit measures when type 0 is
            // selected.
            CreatorTextFiledBox(
                state.identityNumber,
                "身份证号",
                R.string.auth_entication_hint2,
                focusManager,
                { vm.setNumber(it) }
            )
        }

        // Picking a row stores its type and closes the sheet. Dismissing the sheet any other way
        // only closes it and leaves the type unchanged.
        if (identitySheetVisible.value) {
            ModalBottomSheet(onDismissRequest = { identitySheetVisible.value = false }) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    types.forEach { identityTypeItem ->
                        IdentityTypeItem(identityTypeItem, onClick = {
                            vm.setIdentityType(identityTypeItem.type)
                            identitySheetVisible.value = false
                        })
                    }
                }
            }
        }
    }
}
