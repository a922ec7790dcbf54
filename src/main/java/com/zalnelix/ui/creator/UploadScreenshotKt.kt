/*
 * Builds the screen where a user attaches screenshots and submits an application, plus two
 * full-screen dialogs: one for a tapped local image and one for a bundled example image. All UI
 * state is held in four remembered MutableState values inside UploadScreenshot. Small top-level
 * helpers flip those values, so the callbacks handed to child composables only call plain
 * functions. On submit, the local images are uploaded through the view model first, and only then
 * is a POST sent with the image list and kind. The submitting flag is set before that work and
 * cleared on every outcome.
 */
package com.zalnelix.ui.creator

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.MainScopeHolder
import com.zalnelix.R
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.ui.base.picturePreviewPage
import com.zalnelix.ui.creator.viewModel.CreatorViewModel
import com.zalnelix.utils.JsonUtils
import app.dto.request.UserApplyDto
import app.util.transformableImage
import json.FromJsonAdapter
import json.ToJsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.hintTextColor

/**
 * Each of these extensions is a named read or write of value. The three Boolean pairs behave
 * identically, so which flag they touch depends only on the state object passed in.
 */
@JvmName("setPreviewVisible")
fun MutableState<Boolean>.setPreviewVisible(value: Boolean) {
    this.value = value
}

@JvmName("getPreviewVisible")
fun MutableState<Boolean>.getPreviewVisible(): Boolean {
    return this.value
}

@JvmName("setDialogVisible")
fun MutableState<Boolean>.setDialogVisible(value: Boolean) {
    this.value = value
}

@JvmName("getDialogVisible")
fun MutableState<Boolean>.getDialogVisible(): Boolean {
    return this.value
}

@JvmName("getImageUrl")
fun MutableState<String>.getImageUrl(): String {
    return this.value
}

@JvmName("setImageUrl")
fun MutableState<String>.setImageUrl(value: String) {
    this.value = value
}

fun MutableState<Boolean>.getSubmitting(): Boolean {
    return this.value
}

fun MutableState<Boolean>.setSubmitting(value: Boolean) {
    this.value = value
}

@Composable
fun UploadScreenshot(navController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // 使用 ViewModelProvider 配置的全局 ViewModel
    val viewModel = viewModelProvider[CreatorViewModel::class.java]
    val roleData by viewModel.state.collectAsState()
    // dialogVisible opens the tapped-image dialog, and imageUrl holds the string form of that
    // image's Uri. previewVisible opens the example-image dialog.
    var dialogVisible = remember { mutableStateOf(false) }
    var previewVisible = remember { mutableStateOf(false) }
    var imageUrl = remember { mutableStateOf("") }
    val isSubmitting = remember { mutableStateOf(false) }

    // The button text and btnSwitch both derive from isSubmitting, so they change together
    // whenever the flag flips.
    Creator_Page(
        navController,
        R.string.upload_screenshot_title,
        btnText = if (isSubmitting.getSubmitting()) "提交中..." else "提交",
        btnSwitch = !isSubmitting.getSubmitting(),
        bottomBtn = {
            if (roleData.localImages.isEmpty()) {
                // This check runs before the flag is set, so the early return never leaves the
                // button stuck in its submitting state.
                sendToast(ToastOps("请上传截图"))
                return@Creator_Page
            }
            isSubmitting.setSubmitting(true)

            val coroutineScope = MainScopeHolder.getMainScope()
            coroutineScope.launch(Dispatchers.IO) {
                val imagesOK = viewModel.uploadImages(roleData.localImages)
                // If the upload fails, no POST is sent, and the flag is cleared so the user can
                // tap submit again.
                if(imagesOK == false){
                    withContext(Dispatchers.Main) {
                        isSubmitting.setSubmitting(false)
                        sendToast(ToastOps("截图上传失败，请稍后重试"))
                    }
                    return@launch

                }
                // imageList and kind are read only after uploadImages has returned.
                val dto = UserApplyDto(
                    aptitude = roleData.imageList,
                    kind = roleData.kind
                )

                // The arguments are the request and response JSON adapters, the method, the full
                // URL, the body, an empty header map, and a final true flag. await suspends this
                // IO coroutine until the response arrives.
                val result = MediaHttp.requestJson(
                    ToJsonAdapter(JsonUtils),
                    FromJsonAdapter(JsonUtils),
                    "POST",
                    MediaHttp.host + "/service/userApply/insert",
                    dto,
                    emptyMap(),
                    true
                ).await()
                val response = result.value
                // The error branch launches a separate main coroutine instead of using
                // withContext, so the IO coroutine does not wait for the toast. An empty server
                // message falls back to the default text.
                if (response is ApiError) {
                    MainScopeHolder.getMainScope().launch(Dispatchers.Main) {
                        isSubmitting.setSubmitting(false)
                        sendToast(ToastOps(response.message.ifEmpty { "提交失败，请稍后重试" }))
                    }
                }
                if (response !is ApiError) {
                    // The view model is reset on the IO thread before the main-thread step clears
                    // the flag and navigates back.
                    viewModel.reset()
                    Log.d("applyCreator", "applyCreator: ${roleData.imageList}")
                    withContext(Dispatchers.Main) {
                        isSubmitting.setSubmitting(false)
                        AppRouteActions(navController).navigateBack()
                    }
                }
            }

        }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            ProgramTips(R.string.upload_screenshot_tips)

            Row(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 10.dp)) {
                Text(
                    text = "上传截图",
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
                Text(
                    text = "需要清晰展示您的账号名称",
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(color = hintTextColor)
                )
            }

            // 图片上传区域
            Row(modifier = Modifier.padding(horizontal = 16.dp)) {

                val currentUrl = roleData.localImages;
                // The first local image is passed as uri, or Uri.EMPTY when the list is empty. A
                // tap on a picture stores its Uri and opens the tapped-image dialog.
                UpScreenShot(pictureList = currentUrl,
                    previewExample = { showDialog(previewVisible) },
                    previewImg = { index, uri -> onImageSelected(imageUrl, dialogVisible, index, uri) },
                    addPicture = { url -> viewModel.addImage(url) },
                    removeImg = { url -> ignoreImage(url) },
                    uri = if (currentUrl.isNotEmpty()) currentUrl[0] else Uri.EMPTY
                )
            }


        }
    }

    // Each dialog is composed only while its flag is true. An outside tap calls the helper that
    // clears that same flag, and usePlatformDefaultWidth = false lets the content span the full
    // width.
    if (dialogVisible.getDialogVisible()) {
        Dialog(
            onDismissRequest = { dismissPreview(dialogVisible) },
            properties = DialogProperties(dismissOnClickOutside = true, usePlatformDefaultWidth = false),
            content = { renderPickerSheet(navController, imageUrl, dialogVisible) }
        )
    }


    if (previewVisible.getPreviewVisible()) {
        Dialog(
            onDismissRequest = { hideDialog(previewVisible) },
            properties = DialogProperties(dismissOnClickOutside = true, usePlatformDefaultWidth = false),
            content = { UploadScreenshotPreview(previewVisible) }
        )
    }
}

/**
 * This clears the tapped-image flag dialogVisible, not previewVisible.
 */
fun dismissPreview(dialogVisible: MutableState<Boolean>) {
    dialogVisible.setDialogVisible(false)
}

/**
 * This sets previewVisible, which opens the example-image dialog.
 */
fun showDialog(previewVisible: MutableState<Boolean>) {
    previewVisible.setPreviewVisible(true)
}

/**
 * index is not used. Only the Uri's string form is kept, and renderPickerSheet reads it back.
 */
fun onImageSelected(
    imageUrl: MutableState<String>,
    dialogVisible: MutableState<Boolean>,
    index: Int, uri: Uri
) {
    Log.d("previewImg", "previewImg: ${uri}")
    imageUrl.setImageUrl(uri.toString())
    dialogVisible.setDialogVisible(true)
}

fun ignoreImage(uri: Uri) {
}


/**
 * This is called both from the dialog's dismiss request and from a tap anywhere on the example
 * image.
 */
fun hideDialog(previewVisible: MutableState<Boolean>) {
    previewVisible.setPreviewVisible(false)
}

/**
 * The list always holds exactly one entry, so current = 0 is its only valid index. The close icon
 * clears the same flag as dismissPreview.
 */
@Composable
fun renderPickerSheet(
    navController: AppRouteActions,
    imageUrl: MutableState<String>,
    dialogVisible: MutableState<Boolean>
) {
    picturePreviewPage(
        current = 0,
        urls = listOf(
            PicturePreviewParam(
                type = 1,
                imageUri = imageUrl.getImageUrl(),
            )
        ),
        navController = navController,
        showTopBar = true,
        onCloseIconClick = { hideSheet(dialogVisible) })
}

/**
 * This has the same effect as dismissPreview, and is kept as the close-icon callback.
 */
fun hideSheet(dialogVisible: MutableState<Boolean>) {
    dialogVisible.setDialogVisible(false)
}


/**
 * clickable covers the whole box, so any tap closes the example dialog. transformableImage is
 * applied after clickable on that same box.
 */
@Composable
fun UploadScreenshotPreview(previewVisible: MutableState<Boolean>) {
    Box(
        modifier = Modifier.fillMaxSize().clickable { hideDialog(previewVisible) }.transformableImage()
    ) {
        Image(
            painter = painterResource(R.drawable.add_example),
            contentDescription = "Transformable Image",
            modifier = Modifier.fillMaxWidth().align(Alignment.Center)
        )
    }
}
