package com.zalnelix.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppAtNavResultStore
import com.zalnelix.router.AppRouteActions
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Crops the picture at [uri]: the picture moves and zooms under a fixed frame (of
 * [aspectRatioWidth]:[aspectRatioHeight] when both are set, square for an avatar, else the
 * picture's own shape) and "完成" cuts the framed part into a new file. The file goes to
 * [onCropped] when given, else back to the caller under [returnKey], else, for an avatar, becomes
 * the user's avatar; then the page closes.
 */
@Composable
fun ImageCropperPage(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    uri: String,
    isAvatar: Boolean,
    returnKey: String = "",
    aspectRatioWidth: Int = 0,
    aspectRatioHeight: Int = 0,
    onCropped: ((Uri) -> Unit)? = null,
    onBack: () -> Unit = { navController.navigateBack() },
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var bitmap by remember(uri) { mutableStateOf<Bitmap?>(null) }
    val scale = remember(uri) { mutableFloatStateOf(1f) }
    val offset = remember(uri) { mutableStateOf(Offset.Zero) }
    LaunchedEffect(uri) {
        bitmap = withContext(Dispatchers.IO) {
            runCatching { context.contentResolver.openInputStream(Uri.parse(uri))?.use(BitmapFactory::decodeStream) }.getOrNull()
        }
    }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color.Black)) {
        // Until the picture is read (or when it cannot be), only the way back shows.
        val source = bitmap ?: run {
            Text("取消", Modifier.align(Alignment.BottomStart).padding(24.dp).clickable { onBack() }, color = Color.White)
            return@BoxWithConstraints
        }
        val boxW = constraints.maxWidth.toFloat()
        val boxH = constraints.maxHeight.toFloat()
        // The frame: the widest rectangle of its ratio within the width less 16dp a side and 60% of the height.
        val ratio = when {
            aspectRatioWidth > 0 && aspectRatioHeight > 0 -> aspectRatioWidth.toFloat() / aspectRatioHeight
            isAvatar -> 1f
            else -> source.width.toFloat() / source.height
        }
        val margin = with(LocalDensity.current) { 16.dp.toPx() }
        val frameW = min(boxW - 2 * margin, boxH * 0.6f * ratio)
        val frameH = frameW / ratio
        // At scale 1 the picture fits the box; the least scale lets it cover the frame.
        val fit = min(boxW / source.width, boxH / source.height)
        val minScale = max(1f, max(frameW / (source.width * fit), frameH / (source.height * fit)))
        LaunchedEffect(minScale) { if (scale.floatValue < minScale) scale.floatValue = minScale }
        Image(
            source.asImageBitmap(), null,
            Modifier
                .fillMaxSize()
                .pointerInput(source) {
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale.floatValue = (scale.floatValue * zoom).coerceIn(minScale, minScale * 5)
                        offset.value += pan
                    }
                }
                .graphicsLayer {
                    scaleX = scale.floatValue
                    scaleY = scale.floatValue
                    translationX = offset.value.x
                    translationY = offset.value.y
                },
            contentScale = ContentScale.Fit
        )
        with(LocalDensity.current) {
            Box(Modifier.align(Alignment.Center).size(frameW.toDp(), frameH.toDp()).border(1.dp, Color.White))
        }
        Text("取消", Modifier.align(Alignment.BottomStart).padding(24.dp).clickable { onBack() }, color = Color.White)
        Text("完成", Modifier.align(Alignment.BottomEnd).padding(24.dp).clickable {
            // The frame in the picture's own pixels: the frame's place relative to the shown
            // picture, divided by the shown scale, kept inside the picture.
            val shown = fit * scale.floatValue
            val left = boxW / 2 + offset.value.x - source.width * shown / 2
            val top = boxH / 2 + offset.value.y - source.height * shown / 2
            val x = ((boxW - frameW) / 2 - left) / shown
            val y = ((boxH - frameH) / 2 - top) / shown
            val w = (frameW / shown).toInt().coerceIn(1, source.width)
            val h = (frameH / shown).toInt().coerceIn(1, source.height)
            val cut = Bitmap.createBitmap(source, x.toInt().coerceIn(0, source.width - w), y.toInt().coerceIn(0, source.height - h), w, h)
            scope.launch {
                val out = withContext(Dispatchers.IO) { saveCrop(context, cut) }
                when {
                    onCropped != null -> onCropped(out)
                    returnKey.isNotEmpty() -> AppAtNavResultStore.put(returnKey, out.toString())
                    isAvatar -> UserStore.uploadAvatar(out, { showToast(ToastOps("已更新")) }) { showToast(ToastOps(it.msg)) }
                }
                onBack()
            }
        }, color = Color.White)
    }
}

/** Writes the cropped picture as a JPEG into the cache folder and answers its file address. */
private fun saveCrop(context: Context, bitmap: Bitmap): Uri {
    val file = File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return Uri.fromFile(file)
}
