package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState

class ImagePreviewOpener(
    private val showImagePreView: MutableState<Boolean>,
    private val selectImageUrl: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        showPreview(it)
    }

    /**
     * Shows the preview and records which URL it should display.
     */
    private fun showPreview(it: String) {
        showImagePreView.value = true
        selectImageUrl.value = it
    }
}
