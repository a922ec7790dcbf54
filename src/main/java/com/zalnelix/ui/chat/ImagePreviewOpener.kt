/*
 * Opens the image preview for a url by setting the show flag to true and storing the url in
 * selectImageUrl.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState

class ImagePreviewOpener(
    private val showImagePreView: MutableState<Boolean>,
    private val selectImageUrl: MutableState<String>
) : (String) -> Unit {
    override fun invoke(url: String) {
        showPreview(url)
    }

    private fun showPreview(url: String) {
        showImagePreView.value = true
        selectImageUrl.value = url
    }
}
