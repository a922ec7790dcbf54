/*
 * Builds the Compose pieces of a content-creation screen: a page scaffold with a back-enabled top
 * bar and one bottom action button, a tinted tip banner, a two-tile screenshot row, and a
 * borderless labelled text field. The callers own the data. Values and lists come in as
 * parameters, and every user action goes back out through a lambda, so the caller updates its
 * state and recomposes these functions with new values. Creator_Page hosts the other pieces
 * through its content slot. The two MutableState<Uri> extensions are the only accessors
 * UpScreenShot uses for its remembered picked-image state.
 */
package com.zalnelix.ui.creator

import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Divider
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.BitImagePick
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.debounce
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.publish.PictureItem
import theme.AppTheme
import theme.hintTextColor

/**
 * Places the caller's content between a top bar, whose back action navigates back, and a bottom
 * bar that holds one full-width button. btnSwitch defaults to true, so the button stays enabled
 * unless the caller turns it off.
 */
@Composable
fun Creator_Page(
    navController: AppRouteActions,
    @StringRes pageTitle: Int,
    btnText: String,
    btnSwitch: Boolean = true,
    bottomBtn: () -> Unit,
    content: @Composable () -> Unit
) {
    val isSubmitting = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            commonTopBar(
                title = stringResource(pageTitle),
                onBack = { AppRouteActions(navController).navigateBack() },
                isBack = true
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .imePadding()
                    .fillMaxWidth()
                    .padding(top = 6.dp, bottom = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The click goes through debounce(bottomBtn) rather than bottomBtn directly, so
                // any repeated-click handling lives in that wrapper. imePadding on the enclosing
                // column lifts the button above the soft keyboard.
                Button(
                    onClick = debounce(bottomBtn),
                    modifier = Modifier
                        .padding(horizontal = 42.dp)
                        .fillMaxWidth(),
                    enabled = btnSwitch
                ) {
                    Text(
                        text = btnText,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        textAlign = TextAlign.Center
                    )
                }
            }
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .padding(paddingValues)
            ) {
                // The content gets the scaffold's paddingValues plus imePadding, so it is not
                // drawn under the top bar, the bottom bar or the keyboard.
                content()
            }
        }
    )
}

/**
 * Shows one string resource as small text on a full-width tinted strip. It has no state and no
 * callbacks.
 */
@Composable
fun ProgramTips(@StringRes longMsg: Int) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFFAF3))
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = stringResource(longMsg),
            style = MaterialTheme.typography.bodySmall.copy(color = Color(0xFFC97A2D))
        )
    }
}

// 截屏上传组件
@Composable
fun UpScreenShot(
    pictureList: List<Uri>,
    previewExample: () -> Unit,
    previewImg: (Int, Uri) -> Unit,
    addPicture: (Uri) -> Unit,
    removeImg: (Uri) -> Unit,
    uri: Uri = Uri.EMPTY, // 设置默认值
) {
    Row {
        // This state is remembered once from the initial uri, so a later change to the uri
        // argument does not replace it. Only the picker callback writes it.
        val pictureUri = remember { mutableStateOf(uri) }

        // The branch tests the uri parameter, not pictureUri. The add tile therefore stays on
        // screen until the caller passes a non-empty uri after addPicture reports the selection.
        if (uri == Uri.EMPTY) {
            BitImagePick(
                maxSize = 1,
                option = MediaFilter.INSTANCE.imageOnly,
                onSelected = { selectedImages: List<Uri> ->
                    // 单选情况下只会有一个元素，把它取出来以显示预览
                    selectedImages.firstOrNull()?.let { firstImageUri ->
                        pictureUri.setPictureUri(firstImageUri)
                        // With maxSize 1 the picker returns at most one Uri. An empty selection
                        // makes firstOrNull return null, and nothing is reported. The Uri is
                        // stored first, then read back and passed to addPicture.
                        addPicture(pictureUri.getPictureUri())
                    }
                }
            ) {
                Box(
                    modifier = Modifier
                        .width(80.dp)
                        .height(107.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0, 0, 0).copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "+")
                }
            }
        } else {
            // When uri is not empty, pictureList must hold at least one element, because index 0
            // is read here and in the preview callback. An empty list throws
            // IndexOutOfBoundsException.
            PictureItem(
                pictureList[0],
                true,
                removeImg,
                {
                    // The preview always reports position 0 together with that first Uri.
                    previewImg(0, pictureList[0])
                }
            )
        }
        Spacer(Modifier.width(12.dp))
        // This second tile has the same 80 by 107 dp size as the add tile and opens the example
        // preview when tapped. The image fills the tile behind a centered label box.
        Box(
            modifier = Modifier
                .width(80.dp)
                .height(107.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0, 0, 0).copy(alpha = 0.2f))
                .clickable { previewExample() },
            contentAlignment = Alignment.Center
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                Image(
                    painter = painterResource(R.drawable.add_example),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 17.dp, vertical = 4.dp)
                )
            }
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .height(26.dp)
                    .background(Color(0xFF4083FF), RoundedCornerShape(4.dp))
                    .align(Alignment.Center)
            ) {
                Text(
                    text = "示例",
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.bodySmall.copy(color = Color.White)
                )
            }
        }
    }
}

/**
 * Reading value inside a composable subscribes that composition to later writes.
 */
fun MutableState<Uri>.getPictureUri(): Uri {
    return this.value
}

/**
 * Writing value schedules recomposition of every composition that has read it.
 */
fun MutableState<Uri>.setPictureUri(uri: Uri) {
    this.value = uri
}

/**
 * The text lives with the caller: each keystroke goes to changeValue, and the field shows only the
 * value passed back in. If the caller ignores an edit, the text stays unchanged.
 */
@Composable
fun CreatorTextFiledBox(
    value: String,
    title: String,
    @StringRes hint: Int,
    focusManager: FocusManager,
    changeValue: (String) -> Unit
) {
    val packetNumFocusRequester = remember { FocusRequester() }
    val isFocused = remember { mutableStateOf(false) }
    Column {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = title, style = MaterialTheme.typography.bodyMedium)
            Column(modifier = Modifier.fillMaxWidth()) {
                // Every container and border color is transparent, so the field draws no box, and
                // the Divider below is its only visual boundary. The Done keyboard action clears
                // focus through the caller's focusManager.
                OutlinedTextField(
                    value = value,
                    onValueChange = { text ->
                        changeValue(text)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(packetNumFocusRequester)
                        .onFocusChanged { focusState ->
                            isFocused.value = focusState.isFocused
                        },
                    textStyle = MaterialTheme.typography.bodyMedium,
                    placeholder = {
                        Text(
                            text = stringResource(hint),
                            style = MaterialTheme.typography.bodyMedium.copy(color = hintTextColor)
                        )
                    },
                    keyboardActions = KeyboardActions(onDone = {
                        focusManager.clearFocus()
                    }),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        disabledContainerColor = Color.Transparent,
                        errorContainerColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent,
                        errorBorderColor = Color.Transparent
                    )
                )
            }
        }
        // The one-dp divider spans the full column width, outside the row's 16 dp horizontal
        // padding.
        Divider(color = AppTheme.colors.divider, thickness = 1.dp)
    }
}
