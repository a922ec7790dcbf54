package com.fenrimex.bouquet

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.Serializable

/** Where a PDF comes from: a raw resource of the app, or a content/file URI. */
sealed class ResourceType : Serializable {
    data class Remote(val source: Int) : ResourceType()
    class UriResource(uri: Uri) : ResourceType() {
        val uri: String = uri.toString()
    }
}

/** What every reader keeps: the source, its local copy once loaded, and its pages, rendered while in view. */
abstract class PdfReaderState(
    val resource: ResourceType,
    val isZoomEnable: Boolean,
    val isAccessibleEnable: Boolean
) {
    /** The document copied to the cache, set once it has been read. */
    var file: File? = null
        internal set
    /** One entry per page: its rendering while the page is in view, else null. */
    val pages = mutableStateListOf<Bitmap?>()
}

/** The pages of [state]'s document, top to bottom, each as wide as the reader and rendered only while in view. */
@Composable
fun VerticalPdfReader(state: VerticalPdfReaderState, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    LaunchedEffect(state) {
        if (state.pages.isNotEmpty()) return@LaunchedEffect
        val count = withContext(Dispatchers.IO) {
            val copy = state.file ?: File(context.cacheDir, "pdf_${state.resource.hashCode()}.pdf").also { out ->
                val input = when (val r = state.resource) {
                    is ResourceType.Remote -> context.resources.openRawResource(r.source)
                    is ResourceType.UriResource -> context.contentResolver.openInputStream(Uri.parse(r.uri))!!
                }
                input.use { i -> out.outputStream().use { i.copyTo(it) } }
            }
            state.file = copy
            PDFBoxResourceLoader.init(context.applicationContext)
            PDDocument.load(copy).use { doc -> doc.numberOfPages }
        }
        state.pages.addAll(List(count) { null })
    }
    LazyColumn(modifier = modifier, state = state.lazyState) {
        itemsIndexed(state.pages) { index, page ->
            LaunchedEffect(index) {
                state.pages[index] = withContext(Dispatchers.IO) {
                    PDDocument.load(state.file!!).use { PDFRenderer(it).renderImage(index, 2f) }
                }
            }
            DisposableEffect(index) { onDispose { state.pages[index] = null } }
            if (page == null) Box(Modifier.fillMaxWidth().fillParentMaxHeight()) else Image(
                page.asImageBitmap(),
                contentDescription = if (state.isAccessibleEnable) "Page ${index + 1}" else null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}
