/*
 * Shows the publishing camera screen after checking camera and microphone permissions, and defines
 * a two-tab bottom bar. PublishPage reads the current grant state and builds a list of permissions
 * that may still be requested, using FirstRequestStore. On first composition it either launches
 * the system request or points the user to settings. The launcher callback writes each answer back
 * to FirstRequestStore and to local state. A darkNav flag on PublishViewModel is set on entry,
 * cleared on dispose and sets the navigation bar style. Photo and video results go into the view
 * model before the page routes onward.
 */
package com.zalnelix.ui.publish

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.ColorRes
import com.zalnelix.StringResourceIds
import com.zalnelix.AppHelper
import com.zalnelix.repository.po.sendConversationUpdate as sendTextMessageFlag
import com.zalnelix.repository.po.sendConversationFlag as showPermissionsNotification
import com.zalnelix.repository.store.FirstRequestStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CameraScreen
import com.zalnelix.ui.common.DarkNavigationBarEffect as darkNavigationBarEffect
import com.zalnelix.viewModel.pulish.PublishViewModel
import com.zalnelix.utils.MediaType
import app.ui.event.UiEvent
import app.ui.shape.CornerShapes
import app.ui.theme.ColorPalette
import app.util.clickableWithoutRipple
import logging.LogTag
import logging.Logger
import kotlinx.coroutines.Dispatchers

@Composable
fun PublishPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // Taken from the supplied provider rather than built here; both the darkNav flag and the media
    // state read below live on it.
    val vm = viewModelProvider[PublishViewModel::class]
    val context = LocalContext.current

    // 权限列表
    val permissions = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    // closeOnAction is false. This one object is passed to showPermissionsNotification before the
    // request, and to sendTextMessageFlag once all permissions are granted and again on dispose.
    val cameraNotificationOps = UiEvent.PermissionsNotificationOps(
        title = "相机、麦克风权限使用说明",
        content = "申请相机权限以便您能使用聊天页、个人页拍摄图片功能，麦克风权限以便您能使用聊天页拍摄视频、发送语音功能",
        closeOnAction = false
    )

    // 权限和加载状态
    val permissionStates = remember { mutableStateMapOf<String, Boolean>() }
    // Overwritten for every entry in the result, so after a callback it holds only the last
    // permission's answer.
    var previousPermissionGranted by remember { mutableStateOf(false) }
    // Seeded once from the current grant state, since remember skips the check on recomposition;
    // after that only the launcher callback changes it.
    var hasAllPermissions by remember {
        mutableStateOf(permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED })
    }

    // 权限请求启动器
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        hasAllPermissions = result.values.all { it }
        result.forEach { (permission, isGranted) ->
            previousPermissionGranted = isGranted
            Logger.info(LogTag.Base, "result $permission,$isGranted")
            // Marking a permission as requested feeds canRequestRecordAudio and canRequestCamera
            // on later visits, which decide whether it joins permissionsToRequest again.
            when (permission) {
                Manifest.permission.RECORD_AUDIO -> {
                    FirstRequestStore.markRecordAudioRequested()
                }
                Manifest.permission.CAMERA -> {
                    FirstRequestStore.markCameraRequested()

                }
            }
            // Overwrites the value that the first-composition check stored for the same
            // permission.
            permissionStates[permission] = isGranted
        }
    }
    // 已获得全部权限时处理权限说明
    LaunchedEffect(hasAllPermissions) {
        // The effect restarts on every change of hasAllPermissions, including first composition,
        // and acts only when it is true, for example when the page opens with both permissions
        // already granted.
        if (hasAllPermissions) {
            cameraNotificationOps.apply {
                sendTextMessageFlag(this)
            }
        }
    }
    val nowHasPermission = remember { mutableStateOf(false) }

    // 在权限请求逻辑之前动态构建待请求列表，仅请求未授权且允许系统再次弹出的权限
    val permissionsToRequest = permissions.filter { permission ->
        val shouldRequest = when (permission) {
            // Any permission other than these two always counts as requestable.
            Manifest.permission.RECORD_AUDIO -> FirstRequestStore.canRequestRecordAudio()
            Manifest.permission.CAMERA -> FirstRequestStore.canRequestCamera()
            else -> true
        }
        val isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        // A denied permission that may not be asked again sets nowHasPermission instead of joining
        // the list. For example, camera denied with canRequestCamera false is left out, while
        // microphone denied and still requestable is kept.
        if (!isGranted && !shouldRequest) {
            // 已经请求过且不再允许系统弹窗
          nowHasPermission.value=true
        }
        !isGranted && shouldRequest
    }
    // Throws if the host activity is absent or is not a ComponentActivity.
    val activity = LocalActivity.current as ComponentActivity
    // 页面销毁时重置状态
    DisposableEffect(Unit) {
        // Clears the darkNav flag so it does not stay set after this page leaves, and calls
        // sendTextMessageFlag with the ops once more.
        onDispose {
            Logger.info(LogTag.Publish, "publish page dispose")
            vm.getDarkNav().value = false
            sendTextMessageFlag(cameraNotificationOps)
        }
    }
    LaunchedEffect(Unit) {
        Logger.debug(LogTag.Publish, "创建发布页")
        // Paired with the reset in onDispose, so the flag is true only while this page is shown.
        vm.getDarkNav().value = true
    }

    // 权限处理逻辑，键不变，仅在首次组合时执行
    LaunchedEffect(Dispatchers.IO) {
        permissions.forEach { permission ->
            val isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            permissionStates[permission] = isGranted
        }
        // The permission map is filled before anything is asked. If any permission can still be
        // requested, the notification is shown and the system dialog asks only for those. If none
        // can be asked but not all are granted, the user is sent toward settings instead.
        if (permissionsToRequest.isNotEmpty()) {
            showPermissionsNotification(cameraNotificationOps)
            launcher.launch(permissionsToRequest.toTypedArray())
        } else if (!hasAllPermissions) {
            AppHelper.showPermissionDenied("未授予相机、麦克风权限，点击确定设置相机、麦克风权限？")
        }
    }

    // CameraScreen's photo limit is 10 minus the images already held, floored at 1: with 3 images
    // it allows 7, and with 10 or more it still allows 1. Video is offered unless the current
    // media type is Image. Each completion stores its result with false as the second argument,
    // calls canNavigateBackNow, then routes.
    Scaffold { _ ->
        if (vm.getDarkNav().value) {
            // Reading the flag during composition makes this recompose when it changes. A true
            // value forces the dark bar, and a false one follows the system dark-theme setting.
            darkNavigationBarEffect(true)
        } else {
            // 恢复到系统主题设置时的导航栏效果
            darkNavigationBarEffect(isSystemInDarkTheme())
        }
        // 相机界面
        CameraScreen(
            onBack = {
                navHostController.canNavigateBackNow()
                AppRouteActions(navHostController).navigateToPublishDetail()
            },
            showBottomButtons = true,
            takePhotoComplete = { imageList, _ ->
                vm.addImages(imageList, false)
                navHostController.canNavigateBackNow()
                AppRouteActions(navHostController).navigateToPublishImage()
            },
            takeVideoComplete = { video, _ ->
                vm.setVideoUri(video, false)
                navHostController.canNavigateBackNow()
                AppRouteActions(navHostController).navigateToPublishDetail()
            },
            maxImageCount = (10 - vm.getMediaStateFlow().value.imageList.size).coerceAtLeast(1),
            allowVideo = vm.getMediaStateFlow().value.type != MediaType.Image
        )
    }
}

@Composable
fun PublishBottomButtons(tapCreate: () -> Unit) {
    // Starts on tab 0. Only the second column is clickable, so the value can move from 0 to 1, but
    // nothing here sets it back to 0.
    var selectedTab by remember { mutableIntStateOf(0) }
    Row(
        modifier = Modifier
            .height(72.dp)
            .fillMaxWidth()
            .background(ColorPalette.darkBottomBarBg()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The left half of the row, which has no click handler.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.5f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringResourceIds.photograph),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = colorResource(ColorRes.white),
                    fontSize = if (selectedTab == 0) 18.sp else 14.sp
                )
            )
            // The 5 dp spacer exists only while tab 0 is selected, which pushes the indicator
            // lower.
            if (selectedTab == 0) {
                Spacer(
                    modifier = Modifier
                        .height(5.dp)
                        .fillMaxWidth()
                )
            }

            // The indicator is drawn under the first label whatever value selectedTab holds.
            Box(
                modifier = Modifier
                    .height(5.dp)
                    .width(42.dp)
                    .clip(CornerShapes.indicatorShape())
                    .background(MaterialTheme.colorScheme.primary)
            )
        }
        // fillMaxWidth(1f) takes the width left over after the first column's half.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(1f)
                .clickableWithoutRipple {
                    // tapCreate runs first. Then the tab becomes 1, which enlarges this label to
                    // 18 sp and shrinks the first label to 14 sp.
                    tapCreate()
                    selectedTab = 1
                },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringResourceIds.creation),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = colorResource(ColorRes.white),
                    fontSize = if (selectedTab == 1) 18.sp else 14.sp
                )
            )
        }
    }
}
