/*
 * Holds image preview state in a StateFlow and lets callers replace the shown image list and share
 * key in one update.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import app.state.ImagePreviewState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ImagePreviewViewModel : ViewModel() {
    private val _imagePreviewState = MutableStateFlow(ImagePreviewState())
    val imagePreviewState = _imagePreviewState.asStateFlow()

    fun updatePreviewImages(imgAar: List<Any>, shareKey: Long) {
        _imagePreviewState.update { state ->
            state.imgList.clear()
            state.imgList.addAll(imgAar)
            state.copy(shareKey = shareKey)
        }
    }
}
