/*
 * Preview callback for one image. Both invoke forms go through onImageSelected, which calls
 * previewImg with the stored index and the stored image's uri.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import app.state.KeyUriObj

class PreviewImageCallback(
    private val previewImg: (Int, Uri) -> Unit,
    private val index: Int,
    private val pic: KeyUriObj
) : (Uri) -> Unit, () -> Unit {
    override fun invoke(uri: Uri) {
        onImageSelected(uri)
    }

    override fun invoke() {
        onImageSelected(pic.uri)
    }

    fun onImageSelected(uri: Uri) {
        previewImg(index, pic.uri)
    }
}
