/*
 * Shows a full-screen, swipeable viewer over a list of pictures, each of which can be zoomed,
 * panned and saved. picturePreviewPage turns the mixed input list into PicturePreviewParam items
 * and builds the pager, the page counter, the back icon and the save action. Each page is drawn by
 * PreviewPicture, which measures the picture off the main thread and fits it to the page. It keeps
 * scale, offset and fitted size in states that the draw layer reads and the gesture handlers
 * receive. savePicture and PreviewPicture both branch on item.type: 1 is a local content Uri in
 * imageUri, and any other type is a remote address in imageUrl.
 */
package com.zalnelix.ui.base

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.utils.ImageParams
import com.zalnelix.utils.MediaFileHelper
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The full-screen picture viewer: a pager over [urls] (each a [PicturePreviewParam], or an address
 * as text) opened at [current]. Each picture zooms with two fingers and toggles 2x with a double
 * tap; a tap or the back icon closes the viewer, and "保存" writes the shown picture to the gallery.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun picturePreviewPage(
    current: Int,
    urls: List<Any?>,
    navController: AppRouteActions,
    showTopBar: Boolean = false,
    sharedKey: String = "",
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null,
    onCloseIconClick: () -> Unit = { navController.navigateBack() },
) {
    // A plain String becomes a type-2 item with that address, and anything else that is not a
    // PicturePreviewParam, null included, is dropped. Page numbers therefore count only the kept
    // items. Because the block is keyed on urls, a new list rebuilds the items.
    val items = remember(urls) {
        urls.mapNotNull { if (it is String) PicturePreviewParam(2, imageUrl = it) else it as? PicturePreviewParam }
    }
    // current is clamped to a valid page: with 3 items, 5 opens page 2 and -1 opens page 0. With
    // no items the upper bound is lifted from -1 to 0, because coerceIn(0, -1) would throw.
    val pagerState = rememberPagerState(initialPage = current.coerceIn(0, (items.size - 1).coerceAtLeast(0))) { items.size }
    // Coroutines launched here for closing and saving are cancelled when the viewer leaves
    // composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Closing hides the shared target first, so the picture flies back to where it came from.
    val close: () -> Unit = { scope.launch { with(BackAfterDelay(onCloseIconClick)) { invoke() } } }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The page count comes from the kept items, not from urls.
        HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
            val shared = if (sharedTransitionScope != null && animatedVisibilityScope != null && sharedKey.isNotEmpty()) {
                with(sharedTransitionScope) {
                    // The page index is part of the key, so with sharedKey "42" page 1 matches
                    // "image-42-1". The screen that opened the viewer must use the same key for
                    // the picture to fly between them.
                    Modifier.sharedElement(rememberSharedContentState("image-$sharedKey-$page"), animatedVisibilityScope)
                }
            } else Modifier
            // The label is the 1-based position, e.g. "2/5" for page index 1 of 5. It becomes the
            // page's content description, and close is what a tap on the picture runs.
            PreviewPicture(items[page], "${page + 1}/${items.size}", shared, close)
        }
        if (showTopBar) {
            // The back icon runs the same close as a tap on the picture, so both take the delayed
            // back path.
            IconButton(onClick = close, modifier = Modifier.align(Alignment.TopStart).padding(10.dp)) {
                ImagePreviewPageLambdas.backBlurLambda()
            }
        }
        // The counter and save action are left out for an empty list, where items[currentPage]
        // would throw.
        if (items.isNotEmpty()) {
            // currentPage is zero-based, hence the +1.
            Text("${pagerState.currentPage + 1}/${items.size}", Modifier.align(Alignment.TopCenter).padding(20.dp), color = Color.White)
            Text(
                "保存",
                Modifier.align(Alignment.BottomEnd).padding(24.dp).clickable {
                    // The item is read when the user clicks, so the page on screen at that moment
                    // is saved, not the page shown when this was composed.
                    val item = items[pagerState.currentPage]
                    // Saving suspends while the file is written or downloaded, so it runs in the
                    // viewer's scope rather than in the click handler.
                    scope.launch { savePicture(context, item) }
                },
                color = Color.White
            )
        }
    }
}

/**
 * One picture fitted to the page; its scale and offset follow the zoom, pan and double-tap
 * gestures, the pan bounded by the picture's fitted size.
 */
@Composable
private fun PreviewPicture(item: PicturePreviewParam, description: String, modifier: Modifier, onTap: () -> Unit) {
    val context = LocalContext.current
    // The scale, offset and fitted-size states belong to this page; scale starts at 1 and offset
    // at zero. Both the draw layer and the gesture handlers use these same instances.
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    // imageSize stays Zero until the picture's size is known.
    val imageSize = remember { mutableStateOf(IntSize.Zero) }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // constraints are in pixels, the same unit as the picture size they are compared with.
        val widthPx = constraints.maxWidth.toFloat()
        val heightPx = constraints.maxHeight.toFloat()
        // The effect runs again when the item or the page size changes, for example on rotation.
        LaunchedEffect(item, widthPx, heightPx) {
            val size = withContext(Dispatchers.IO) {
                // A local picture is measured through LoadImageSize, and a missing result counts
                // as Zero. A remote one goes through LoadImageParams.
                if (item.type == 1) {
                    with(LoadImageSize(context, item, widthPx.toInt())) { invoke() } ?: IntSize.Zero
                } else {
                    with(LoadImageParams(Ref.ObjectRef<ImageParams>(), item)) { invoke() }
                }
            }
            // A zero side would divide by zero below, so in that case the previous fitted size is
            // kept.
            if (size.width > 0 && size.height > 0) {
                // The smaller ratio makes the whole picture fit. On a 1080×1920 page, a 2000×1000
                // picture gives min(0.54, 1.92) = 0.54, so it is drawn at 1080×540.
                val fit = min(widthPx / size.width, heightPx / size.height)
                imageSize.value = IntSize((size.width * fit).toInt(), (size.height * fit).toInt())
            }
        }
        Box(
            modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = scale.floatValue
                    scaleY = scale.floatValue
                    translationX = offset.value.x
                    translationY = offset.value.y
                }
                .pointerInput(item, ZoomPanHandler(1f, 5f, widthPx, heightPx, scale, imageSize, offset))
                .pointerInput(item, DoubleTapHandler(scale, offset, onTap))
                .semantics { contentDescription = description }
        ) {
            // The model follows item.type: type 1 parses imageUri as a Uri, and every other type
            // loads imageUrl as a string.
            SubcomposeAsyncImage(
                model = if (item.type == 1) Uri.parse(item.imageUri) else item.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                loading = ImagePreviewPageLambdas.errorPlaceholderLambda,
                error = ImagePreviewPageLambdas.emptyContentLambda,
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Writes the picture into the gallery's Pictures folder: a local one from its content, a remote
 * one downloaded first (without a watermark); a toast tells how it went.
 */
private suspend fun savePicture(context: Context, item: PicturePreviewParam) {
    // Type 1 is a local content Uri, copied straight into the gallery; all other types are
    // downloaded.
    if (item.type == 1) {
        val saved = withContext(Dispatchers.IO) {
            runCatching {
                // If openInputStream returns null, !! throws, runCatching turns that into
                // isSuccess false, and the failure toast is shown. use closes the stream either
                // way.
                context.contentResolver.openInputStream(Uri.parse(item.imageUri))!!.use {
                    // The file name comes from the current time in milliseconds.
                    MediaFileHelper.saveToGallery(context, "IMG_${System.currentTimeMillis()}.jpg", "image/jpeg", it)
                }
            }.isSuccess
        }
        // The toast is shown after withContext returns, back on the caller's dispatcher.
        showToast(ToastOps(if (saved) "保存成功" else "保存失败"))
    } else {
        // The progress callback ignores its values; only the final saved flag picks the toast.
        MediaHttp.downloadWithWatermark(item.imageUrl, "image/jpeg", false, "", "", { _, _ -> }) { saved, _ ->
            showToast(ToastOps(if (saved) "保存成功" else "保存失败"))
        }
    }
}
