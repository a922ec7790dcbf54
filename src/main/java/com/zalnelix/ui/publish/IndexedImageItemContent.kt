/*
 * Lazy-list renderer for picked images: for the entry at an index it draws pictureBox with that
 * image's uri and passes removeImg for removal and a remembered PreviewImageCallback for the tap.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.state.KeyUriObj

class IndexedImageItemContent(
    private val items: List<KeyUriObj>,
    private val removeImg: (Uri) -> Unit,
    private val previewImg: (Int, Uri) -> Unit,
) {
    /** Picture tile for the image at [index]; tapping it opens the preview. */
    @Composable
    fun renderImageItem(scope: LazyItemScope, index: Int) {
        val pic = items[index]
        // The callback is keyed on previewImg, index and pic, so it is rebuilt when the image at
        // this position changes.
        pictureBox(pic.uri, true, removeImg,
            remember(previewImg, index, pic) { PreviewImageCallback(previewImg, index, pic) })
    }

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        this.renderImageItem(scope, index)
    }
}
