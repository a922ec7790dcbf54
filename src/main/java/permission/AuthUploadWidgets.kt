package permission

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.shape.CornerShapes
import app.ui.theme.ColorPalette
import coil.compose.AsyncImage
import com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License.UploadLicense_TopBar
import com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License.Upload_Process
import com.zalnelix.router.AppRouteActions
import com.zalnelix.utils.MediaFileHelper

// The merchant application's upload steps: the top bar with its step line, the picture items, the pickers and the
// button that moves on.

/** The application's title: kind 1 is an organiser's (proof of running events), any other a merchant's. */
fun authTitleFor(authKind: Int): String = if (authKind == 1) "主理人入驻" else "商家入驻"

/** The title bar, then the three steps with the first [step] of them reached. */
@Composable
fun authTopBar(navController: AppRouteActions, step: Int, screenTitle: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        UploadLicense_TopBar(screenTitle, navController)
        Spacer(Modifier.height(16.dp))
        Upload_Process(step)
        Spacer(Modifier.height(16.dp))
    }
}

/** The line between two steps: each half takes the reached colour when its side is reached. */
@Composable
fun ProcessLine(startReached: Boolean, endReached: Boolean) {
    Row(Modifier.padding(horizontal = 4.dp)) {
        Box(Modifier.width(20.dp).height(1.dp).background(if (startReached) ColorPalette.primary() else ColorPalette.inactiveText()))
        Box(Modifier.width(20.dp).height(1.dp).background(if (endReached) ColorPalette.primary() else ColorPalette.inactiveText()))
    }
}

/** A borderless one-line field on the page's own background; [placeholder] shows while it is empty. */
@Composable
fun whiteContentTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    placeholder: String,
    enabled: Boolean = true,
    textAlign: TextAlign = TextAlign.Start,
) {
    val style = MaterialTheme.typography.bodyLarge.copy(textAlign = textAlign, color = MaterialTheme.colorScheme.onBackground)
    BasicTextField(value, onValueChange, modifier.padding(vertical = 16.dp), enabled = enabled, singleLine = true, textStyle = style,
        decorationBox = { field ->
            Box {
                if (value.isEmpty()) Text(placeholder, Modifier.fillMaxWidth(), style = style.copy(color = ColorPalette.secondaryText()))
                field()
            }
        })
}

/**
 * The two ways to get a picture: the first launches the camera into a new file, the second the system photo picker;
 * either hands the picture to [onPicked].
 */
@Composable
fun rememberImagePicker(onPicked: (Uri) -> Unit): Pair<() -> Unit, () -> Unit> {
    val context = LocalContext.current
    val photoUri = remember { mutableStateOf(Uri.EMPTY) }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok -> if (ok) onPicked(photoUri.value) }
    val album = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let(onPicked) }
    return Pair(
        { photoUri.value = MediaFileHelper.createTempImageUri(context); camera.launch(photoUri.value) },
        { album.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
    )
}

/**
 * The sheet's two actions: the first runs [onAlbum] (the photo picker asks for no permission), the second runs
 * [onCamera] once the camera permission is granted, asking for it first when it is not.
 */
@Composable
fun rememberPermissionHandlers(onCamera: () -> Unit, onAlbum: () -> Unit): Pair<(Context) -> Unit, (Context) -> Unit> {
    val request = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) onCamera() }
    return Pair(
        { _: Context -> onAlbum() },
        { context: Context -> PermissionHelper(context, onCamera).requestPermission(Manifest.permission.CAMERA) { request.launch(it) } },
    )
}

/** The page's foot: [tips] above the button that moves on, shown when [shouldShow]. */
@Composable
fun uploadBottomButton(shouldShow: Boolean, tips: String = "", onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        if (tips.isNotEmpty()) Text(tips, style = MaterialTheme.typography.bodyMedium, color = ColorPalette.secondaryText())
        Spacer(Modifier.height(16.dp))
        if (shouldShow) Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text("下一步") }
    }
}

/**
 * The licence's picture: [title], [content1] when [showTip], and a box tinted [color] that shows the picked picture
 * ([path]) while [uploading] spins over it; [content3] invites a tap ([onClick]) until the picture is recognised
 * ([content2]).
 */
@Composable
fun uploadImgItem(
    showTip: Boolean,
    title: String,
    content1: String,
    content2: Boolean,
    uploading: Boolean,
    path: String,
    content3: String,
    color: Color,
    onClick: () -> Unit,
) {
    Column {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        if (showTip) Text(content1, style = MaterialTheme.typography.bodyMedium, color = ColorPalette.secondaryText())
        Spacer(Modifier.height(12.dp))
        PickedPicture(path, uploading, Modifier.background(color, CornerShapes.card).clickable(onClick = onClick)) {
            if (content2) Text("已识别", color = ColorPalette.primary()) else if (!uploading) Text(content3, color = ColorPalette.secondaryText())
        }
    }
}

/**
 * One side of the ID card: [title] and [tips], the picked picture ([imagePath]) or the sample
 * ([uploadIdeaImageRes]) while none is picked, a spinner while [isUpload], and [uploadBtnText] that picks
 * ([onClickUpload]); [isShowOptional] marks the side recognised.
 */
@Composable
fun uploadImgItem(
    title: String,
    tips: String,
    isShowOptional: Boolean,
    isUpload: Boolean,
    imagePath: String,
    uploadBtnText: String,
    uploadIdeaImageRes: Int,
    onClickUpload: () -> Unit,
) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, Modifier.fillMaxWidth(), style = MaterialTheme.typography.bodyLarge)
        Text(tips, Modifier.fillMaxWidth(), style = MaterialTheme.typography.bodyMedium, color = ColorPalette.secondaryText())
        Spacer(Modifier.height(12.dp))
        PickedPicture(imagePath, isUpload, Modifier) {
            if (imagePath.isEmpty()) Image(painterResource(uploadIdeaImageRes), null, Modifier.fillMaxWidth(), contentScale = ContentScale.Fit)
        }
        if (isShowOptional) Text("已识别", color = ColorPalette.primary())
        Spacer(Modifier.height(12.dp))
        Button(onClick = onClickUpload) { Text(uploadBtnText) }
    }
}

@Composable
private fun PickedPicture(path: String, uploading: Boolean, modifier: Modifier, overlay: @Composable () -> Unit) {
    Box(modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) {
        if (path.isNotEmpty()) AsyncImage(model = path, contentDescription = null, modifier = Modifier.fillMaxWidth().height(160.dp))
        overlay()
        if (uploading) CircularProgressIndicator(Modifier.size(32.dp))
    }
}
