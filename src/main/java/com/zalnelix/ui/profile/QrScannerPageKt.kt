/*
 * Shows a full-screen back-camera preview that reads QR codes with ML Kit and acts on each decoded
 * payload. QRScannerPage asks for camera permission first. It composes the preview only while
 * scanShow is true, and its lifecycle observer turns that flag on at resume and off at pause.
 * createCameraPreview connects a LifecycleCameraController to a PreviewView, outlines detected
 * codes and passes each new raw value back to the page. It also stops the camera after a frame
 * that contains codes, until the view is touched. The page decodes the value as a QrCodeDto and,
 * by its operate field, opens a user page, opens a chat group or posts an order verification whose
 * outcome appears in a dialog.
 */
package com.zalnelix.ui.profile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zalnelix.repository.po.show
import com.zalnelix.appScope
import com.zalnelix.repository.common.ApiFailure
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps as TipOps
import com.zalnelix.repository.po.dismissDialog as closeDialog
import com.zalnelix.repository.po.sendConversationUpdate as closePermissionNotice
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.po.sendConversationFlag as showPermissionNotice
import com.zalnelix.repository.po.showToast as showTip
import com.zalnelix.repository.store.PermissionStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.SvgIcon
import app.ui.theme.statusBarHeight
import com.zalnelix.ui.component.BackButton
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.ScannedQrCode
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import app.util.scaledDp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import logging.LogTag
import app.bus.apply.CreateQrCodeDto
import app.ui.event.UiEvent as PopupOps
import app.dto.request.QRCodeDto as QrCodeDto
import theme.AppTheme
import androidx.compose.ui.graphics.Color.Companion.White as TopBarContentColor

/**
 * The page keeps only two pieces of state across recompositions: hasAllPermissions and scanShow.
 * The notice, tip and dialog objects are rebuilt on every recomposition, and all navigation goes
 * through the AppRouteActions passed in.
 */
@Composable
fun QRScannerPage(navHostController: AppRouteActions) {
    // This owner keys the page's lifecycle effect and is also the owner the camera controller
    // binds to inside createCameraPreview.
    val lifecycleOwner = LocalLifecycleOwner.current

    // 权限
    val permissions = arrayOf(Manifest.permission.CAMERA)
    val context = LocalContext.current
    // The initial value comes from checkSelfPermission at first composition. After that it changes
    // only in the launcher callback below, and each change re-runs the LaunchedEffect keyed on it.
    var hasAllPermissions by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                permissions[0]
            ) == PackageManager.PERMISSION_GRANTED
        )
    }
    // Only CAMERA is requested, so a result such as {CAMERA=false} sets the flag to false, and
    // {CAMERA=true} sets it to true and closes the notice.
    val requestPermissions = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsResult ->
        hasAllPermissions = permissionsResult.values.all { isGranted -> isGranted }
    }
    // This object is passed to showPermissionNotice when a request starts and to
    // closePermissionNotice once permission is granted or the page is disposed.
    val permissionsNotificationOps = PopupOps.PermissionsNotificationOps(
        title = "相机权限使用说明",
        content = "示例应用需要请求相机权限用于二维码识别。",
        closeOnAction = false
    )
    // 权限
    LaunchedEffect(hasAllPermissions) {
        if (!hasAllPermissions) {
            // PermissionStore decides whether another system prompt may be launched.
            // markCameraRequested runs after the launch so the store can count this request on its
            // next check.
            if (PermissionStore.shouldRequestCamera()) {
                // The explanation notice is raised before the system prompt. It is closed only by
                // the granted branch of this effect or by the dispose effect below.
                showPermissionNotice(permissionsNotificationOps)
                // 开始申请权限
                requestPermissions.launch(permissions)
                PermissionStore.markCameraRequested()
            } else {
                // Only a tip is shown in this branch. The page does not navigate away, and no
                // request is made.
                TipOps.show("相机权限未授予！")
            }
        } else {
            // 已经授权权限则关闭通知
            closePermissionNotice(permissionsNotificationOps)
        }
    }

    // The cast throws ClassCastException if the host activity is not a ComponentActivity. Its
    // window is needed to change the bar icon style.
    val activity = LocalActivity.current as ComponentActivity
    // Decides whether the AndroidView preview is in composition. It is set true at first launch
    // and on each ON_RESUME, so every resume after a pause builds a fresh preview through
    // createCameraPreview.
    var scanShow by remember { mutableStateOf(false) }
    // 显示扫描视图，状态栏和导航栏使用浅色图标
    LaunchedEffect(Unit) {
        scanShow = true
        val window = activity.window
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = false
        insetsController.isAppearanceLightNavigationBars = false
    }

    // 离开页面时关闭权限通知
    DisposableEffect(Unit) {
        onDispose {
            // Runs even when permission was never granted, because in that case the granted branch
            // of the permission effect never closed the notice.
            closePermissionNotice(permissionsNotificationOps)
        }
    }

    // 相机组件
    val cameraController = remember { LifecycleCameraController(context) }

    // 创建一个新的协程作用域
    val scope = rememberCoroutineScope()

    // 异常二维码数据
    val errorOps = TipOps("异常二维码")

    // 验卡登记对话框
    val dialog = PopupOps.DialogOps(
        title = "订单核销",
        content = "",
        closeOnAction = true,
        showCancel = false,
        onCancel = { },
        onOk = {
            // 对话框事件
            closeDialog(it)
            // 返回
            AppRouteActions(navHostController).navigateBack()
        }
    )

    // Keyed on lifecycleOwner, so a different owner gets a new observer and the old one is removed
    // in onDispose.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    scanShow = true
                    AppLog.info(LogTag.Blog, "主页 ON_RESUME")
                }

                Lifecycle.Event.ON_PAUSE -> {
                    // Pausing removes the camera preview from composition; resuming composes it again.
                    scanShow = false
                    AppLog.info(LogTag.Blog, "主页 ON_PAUSE")
                }

                Lifecycle.Event.ON_STOP -> {
                    // ON_STOP only logs here. The camera has already been unbound at ON_PAUSE by
                    // the observer inside createCameraPreview.
                    AppLog.info(LogTag.Blog, "主页 ON_STOP")
                }

                else -> {}
            }
        }
        // An observer added to an owner that is already resumed receives the catch-up events at
        // once, so the ON_RESUME branch runs immediately on entry.
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // 自定义相机拍摄视图
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {

        // region 相机截取图像

        if (scanShow) {
            // AndroidView 相机预览
            AndroidView(
                factory = { context ->
                    createCameraPreview(context, lifecycleOwner, cameraController, scope) { codeStr ->
                        if (codeStr.isNotEmpty()) {
                            // Any exception from decoding, whether malformed JSON or JSON of the
                            // wrong shape, becomes an error result with code -1 and the raw
                            // string. The one failure check below therefore covers both cases.
                            val result = try {
                                ApiResult.success(
                                    JsonUtils.json.decodeFromString(QrCodeDto.serializer(), codeStr)
                                )
                            } catch (e: Exception) {
                                AppLog.error(
                                    LogTag.Base,
                                    "Bad json: $codeStr ," + QrCodeDto::class.java
                                )
                                e.printStackTrace()
                                ApiResult.error(-1, "Bad json", codeStr)
                            }
                            // value holds either the decoded QrCodeDto or an ApiFailure. The two
                            // checks on it exclude each other, so exactly one branch runs per
                            // scanned value.
                            val value = result.value
                            if (value !is ApiFailure) {
                                // The cast relies on a successful ApiResult carrying the decoded
                                // QrCodeDto as its value.
                                val qrCodeDto = value as QrCodeDto

                                // An operate value other than the three constants at the end of
                                // the file matches no branch. The scan is then ignored and the
                                // page stays open.
                                when (qrCodeDto.operate) {
                                    // obj must parse as a positive Int. For example, "25" opens
                                    // the user page for 25L, while "0", "-3" or "abc" become 0 or
                                    // less and show the error tip before going back.
                                    talk -> {
                                        // 扫描结果处理
                                        if ((qrCodeDto.obj.toIntOrNull() ?: 0) > 0) {
                                            // 有效用户Id 跳转用户主页
                                            AppRouteActions(navHostController).toOtherPage(
                                                OtherPageParam(
                                                    qrCodeDto.obj.toLong()
                                                )
                                            )
                                        } else {
                                            // 异常用户码
                                            showTip(errorOps)
                                            // 返回
                                            AppRouteActions(navHostController).navigateBack()
                                        }
                                    }

                                    chatGroup -> {
                                        AppLog.info(
                                            LogTag.TXChat,
                                            "扫码获取到的群Id：" + qrCodeDto.obj
                                        )
                                        // obj is handed to toChatGroup as the group id string
                                        // without any check on its content.
                                        AppRouteActions(navHostController).toChatGroup(
                                            qrCodeDto.obj
                                        )
                                    }

                                    orderReview -> {
                                        // Launched on appScope rather than the composition scope,
                                        // so this request is not cancelled when the page's
                                        // composition ends.
                                        appScope.launch {
                                            val jsonStr = qrCodeDto.obj
                                            // obj is itself a JSON string nested inside the outer
                                            // QR payload, and it is decoded here as
                                            // CreateQrCodeDto.
                                            val dtoResult = try {
                                                ApiResult.success(
                                                    JsonUtils.json.decodeFromString(
                                                        CreateQrCodeDto.serializer(),
                                                        jsonStr
                                                    )
                                                )
                                            } catch (e: Exception) {
                                                AppLog.error(
                                                    LogTag.Base,
                                                    "Bad json: $jsonStr ," + CreateQrCodeDto::class.java
                                                )
                                                e.printStackTrace()
                                                ApiResult.error(-1, "Bad json", jsonStr)
                                            }

                                            // If the nested payload fails to decode, the coroutine
                                            // ends quietly with no tip, dialog or navigation; the
                                            // failure is only logged above.
                                            val qrCodeVo = dtoResult.getOrNull() ?: return@launch

                                            // 调用接口核销
                                            val url = MediaHttp.baseUrl + "/bus/party/verifyRegistration"
                                            // The decoded CreateQrCodeDto is sent back as the POST
                                            // body through JsonUtils.toJson, and the reply is read
                                            // as a generic JsonElement. await suspends this
                                            // coroutine until the request finishes.
                                            val verifyResult = MediaHttp.request(
                                                { body: CreateQrCodeDto -> JsonUtils.toJson(body) },
                                                { text: String -> JsonUtils.fromJson<kotlinx.serialization.json.JsonElement>(text) },
                                                "POST",
                                                url,
                                                qrCodeVo,
                                                emptyMap(),
                                                true
                                            ).await()

                                            val verifyValue = verifyResult.value
                                            // Any reply that is not an ApiFailure counts as
                                            // success, and its content is not inspected.
                                            if (verifyValue !is ApiFailure) {
                                                // The same dialog object is reused, with its content
                                                // overwritten before each show. Its OK action closes
                                                // it and navigates back.
                                                dialog.content = "订单核销成功"
                                                showDialog(dialog)
                                            }
                                            if (verifyValue is ApiFailure) {
                                                // For example, a failure whose message is "timeout"
                                                // shows the failure text followed by "timeout".
                                                dialog.content = "订单核销失败，${verifyValue.message}"
                                                showDialog(dialog)
                                            }
                                        }
                                    }
                                }
                            }
                            // Covers only a failed outer decode. A failure in the nested order
                            // payload is handled inside the coroutine above.
                            if (value is ApiFailure) {
                                // 弹出异常二维码处理弹窗
                                showTip(errorOps)
                                AppLog.error(LogTag.Blog, "异常二维码：" + codeStr)
                                // 返回
                                AppRouteActions(navHostController).navigateBack()
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxSize(),
                update = {},
            )

        }

        // endregion

        // 中间二维码框
        SvgIcon(
            "svg/qrcode_scan.svg",
            "",
            Modifier
                .size(479.scaledDp)
                .align(Alignment.Center),
            AppTheme.colors.scanFrameColor,
        )

        // region AppBar
        Column {
            // 状态栏使用的填充视图
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(statusBarHeight)
                    .background(Color.Transparent)
            )
            // 顶部 AppBar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 返回按钮
                BackButton(
                    tint = TopBarContentColor,
                ) {
                    // The back button leaves through the same navigation actions used by the scan
                    // outcomes.
                    AppRouteActions(navHostController).navigateBack()
                }
                // title
                Text(
                    text = "扫描二维码",
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(end = 40.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium.copy(color = TopBarContentColor),
                )
            }
        }
        // endregion

    }
}

/**
 * isPause and lastCode live only in this call. Each preview rebuilt after a resume therefore
 * starts unpaused with no remembered code, so the same QR code can trigger the callback again. The
 * callback runs on the main executor.
 */
fun createCameraPreview(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    cameraController: LifecycleCameraController,
    scope: CoroutineScope,
    onQrCodeScanned: (String) -> Unit,
): PreviewView {
    // 相机是否已暂停
    var isPause = false
    // 上次回调的二维码：同一二维码只回调一次
    var lastCode = ""
    // Setup runs inside apply so the analyzer closure can reach this PreviewView's overlay and
    // touch listener directly.
    val previewView = PreviewView(context).apply {
        // 创建Preview
        val preview: Preview =
            Preview.Builder()
                .build()
        // 设置SurfaceProvider
        preview.setSurfaceProvider(this.surfaceProvider)

        // 使用后置摄像头
        val cameraSelector: CameraSelector =
            CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build()

        cameraController.cameraSelector = cameraSelector

        // 初始化二维码扫描器 参数：扫描的二维码格式
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE,
            )
            .build()
        // Limiting the client to FORMAT_QR_CODE means frames showing only other barcode types give
        // an empty list.
        val barcodeScanner = BarcodeScanning.getClient(options)
        // 设置图像分析策略
        cameraController.setImageAnalysisAnalyzer(
            ContextCompat.getMainExecutor(context),
            MlKitAnalyzer(
                listOf(barcodeScanner),
                ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                ContextCompat.getMainExecutor(context)
            ) { result ->
                // 检测二维码
                if (result != null) {
                    // 识别到的二维码列表
                    val barcodes = result.getValue(barcodeScanner)
                    // 二维码矩形框
                    barcodes?.let {
                        // 清除框线
                        this.overlay.clear()
                        // 没有识别到二维码
                        if (it.isEmpty()) {
                            // With no codes in view, the listener just performs a click and
                            // returns false so the touch is not consumed. This also replaces the
                            // listener set by an earlier frame that had codes.
                            this.setOnTouchListener { v, _ ->
                                v.performClick()
                                // 返回false，可以继续分发事件
                                false
                            }

                            // Returning here skips the pause below, so analysis keeps running
                            // until a frame contains a code.
                            return@MlKitAnalyzer
                        }
                        // 创建二维码结果列
                        val qrCodeList = ArrayList<ScannedQrCode>()
                        // 绘制所有分析到的二维码矩形框
                        it.forEach { barcode ->
                            val qrCode = ScannedQrCode(barcode)
                            // The overlay was cleared at the start of this frame, so it holds
                            // outlines only for the latest result. View-referenced coordinates
                            // place them over the preview.
                            this.overlay.add(QrCodeDrawable(qrCode))
                            // qrCodeList is captured by the touch listener set after this loop, so
                            // touches go to this frame's codes.
                            qrCodeList.add(qrCode)
                            // A null raw value becomes an empty string, which the page callback
                            // ignores, so only codes with a value reach the parsing step.
                            val jsonStr = barcode.rawValue ?: ""

                            // 检测到新的二维码，回调
                            if (jsonStr != lastCode) {
                                // Each value is compared only with the previous one. Scanning A,
                                // then A, then B, then A calls back three times.
                                lastCode = jsonStr
                                onQrCodeScanned(jsonStr)
                            }
                        }

                        // 处理二维码触摸事件
                        this.setOnTouchListener { v, e ->
                            v.performClick()
                            // 相机已暂停则恢复
                            if (isPause) {
                                // isPause is cleared before rebinding, so later touches in the
                                // same gesture do not bind again.
                                isPause = false
                                // Rebinding restarts both preview and analysis after the pause
                                // that follows a detection.
                                cameraController.bindToLifecycle(
                                    lifecycleOwner,
                                )
                            }

                            // 遍历所有二维码结果事件
                            for (qrCode in qrCodeList) {
                                // Every code from the last detected frame receives the same touch
                                // event.
                                qrCode.onTouch(v, e)
                            }

                            // Returning true consumes the touch so it is not passed on.
                            true
                        }

                        // 识别到二维码后暂停相机，触摸后恢复
                        scope.launch {
                            // Because this is launched rather than called inline, the unbind runs
                            // after this analyzer callback returns. It does not run at all once
                            // the page's composition scope is cancelled.
                            cameraController.unbind()
                            // This is set only after unbind, so a touch that arrives before the
                            // coroutine runs sees false and does not rebind.
                            isPause = true
                        }
                    }
                }
            })

        // This observer is added once per preview built. Because the owner is already resumed when
        // it is added, the catch-up ON_RESUME produces the first bind of the camera.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // ON_PAUSE unbinds whether or not the camera is already paused by a detection.
                    // ON_RESUME binds again but leaves isPause as it is.
                    Lifecycle.Event.ON_PAUSE -> cameraController.unbind()
                    Lifecycle.Event.ON_RESUME -> cameraController.bindToLifecycle(lifecycleOwner)
                    // The observer removes itself only when the owner is destroyed.
                    Lifecycle.Event.ON_DESTROY -> lifecycleOwner.lifecycle.removeObserver(this)
                    else -> {}
                }
            }
        })
        // The controller is assigned after the selector and analyzer are set, so the view attaches
        // to a controller that is already configured.
        this.controller = cameraController
    }

    return previewView
}

// region 扫码类型
private const val talk = 101
/**
 * These are the operate values that the page's when matches: 101 opens a user page, 102 a chat
 * group, and 103 an order verification.
 */
private const val chatGroup = 102
private const val orderReview = 103
// endregion
