/*
 * Wraps content in a tappable row that opens the system photo picker: the single-item contract
 * when maxSize is 1, the multi-item one otherwise. Each returned Uri gets
 * takePersistableReadPermission before onSelected receives the list. A saveable pending flag is
 * cleared on launch and restored in both result callbacks, which blocks repeat launches while a
 * picker is open.
 */
package com.zalnelix.ui.common

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.util.clickableWithoutRipple
import logging.LogTag
import logging.Logger
import com.zalnelix.utils.takePersistableReadPermission

@Composable
fun BitImagePick(
    maxSize: Int,
    option: ActivityResultContracts.PickVisualMedia.VisualMediaType,
    callbackOnly: Boolean = false,
    onSelected: (List<Uri>) -> Unit,
    modifier: Modifier = Modifier,
    autoLaunch: Boolean = false,
    onClick: () -> Unit = { },
    content: @Composable () -> Unit,
) {
    val currentContext = LocalContext.current

    // 防抖
    val pending = rememberSaveable {
        mutableStateOf(true)
    }

    // 多张图片选择器
    val multiImagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickMultipleVisualMedia(
            maxItems = if (maxSize > 1) maxSize else 2
        )
    ) { uriList ->
        uriList.forEach { uri ->
            currentContext.takePersistableReadPermission(uri)
        }

        // On cancel the list is empty, and onSelected is still called with it.
        onSelected(uriList)

        pending.value = true
    }

    // 单张图片选择器
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        uri?.let {
            currentContext.takePersistableReadPermission(uri)

            onSelected(listOf(uri))
        }

        // Reset even when the user cancels and uri is null; otherwise the row would stay locked.
        pending.value = true
    }

    // Saved across recreation, so autoLaunch opens the picker only once.
    val autoLaunched = rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        if (autoLaunch && !autoLaunched.value) {
            autoLaunched.value = true
            if (maxSize == 1) {
                imagePickerLauncher.launch(PickVisualMediaRequest(option))
            } else {
                multiImagePickerLauncher.launch(PickVisualMediaRequest(option))
            }
        }
    }

    Row(modifier = modifier.clickableWithoutRipple {
        Logger.log(LogTag.Blog, "点击了图片")
        onClick()
        // onClick has already run before this early return.
        if (callbackOnly) return@clickableWithoutRipple

        if (pending.value) {
            if (maxSize == 1) {
                imagePickerLauncher.launch(PickVisualMediaRequest(option))
            } else {
                multiImagePickerLauncher.launch(PickVisualMediaRequest(option))
            }
            pending.value = false
        }
    }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        content()
    }
}
