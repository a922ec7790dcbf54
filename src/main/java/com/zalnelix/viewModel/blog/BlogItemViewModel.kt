/*
 * BlogItemState is one immutable snapshot of an item's flags. BlogItemViewModel keeps it in a
 * private MutableStateFlow and exposes it read-only. Each setter changes a single flag through
 * update, which copies the snapshot, so the other flags keep their values even when setters run at
 * the same time.
 */
package com.zalnelix.viewModel.blog

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Which sheets and dialogs one blog item of the feed has open, and its download state. */
data class BlogItemState(
    val showComment: Boolean = false,
    val showShare: Boolean = false,
    val showSharePanel: Boolean = false,
    val showReport: Boolean = false,
    val showImagePicker: Boolean = false,
    val showGenImage: Boolean = false,
    val showDownloadProgress: Boolean = false,
    val isDownloading: Boolean = false,
    val showSaveTip: Boolean = false,
    val showSaved: Boolean = false,
)

/** One per feed item (keyed by the blog): the item's sheets open and close through these setters. */
class BlogItemViewModel : ViewModel() {
    private val _state = MutableStateFlow(BlogItemState())
    val state = _state.asStateFlow()
    /**
     * state and uiState are the same read-only flow under two names, so collectors of either see
     * every change.
     */
    val uiState = state

    fun setComment(visible: Boolean) = _state.update { it.copy(showComment = visible) }
    /**
     * setCommentVisible and setImagePickerVisible only forward to setComment and setImagePicker,
     * so both names of each pair change the same flag.
     */
    fun setCommentVisible(visible: Boolean) = setComment(visible)
    fun setShare(visible: Boolean) = _state.update { it.copy(showShare = visible) }
    fun setSharePanelVisible(visible: Boolean) = _state.update { it.copy(showSharePanel = visible) }
    fun setReport(visible: Boolean) = _state.update { it.copy(showReport = visible) }
    fun setImagePicker(visible: Boolean) = _state.update { it.copy(showImagePicker = visible) }
    fun setImagePickerVisible(visible: Boolean) = setImagePicker(visible)
    fun setGenImageVisible(visible: Boolean) = _state.update { it.copy(showGenImage = visible) }
    fun setDownloadProgress(visible: Boolean) = _state.update { it.copy(showDownloadProgress = visible) }
    fun setDownloading(downloading: Boolean) = _state.update { it.copy(isDownloading = downloading) }
    /**
     * setSavingImages writes showSaveTip, not a field of its own name.
     */
    fun setSavingImages(saving: Boolean) = _state.update { it.copy(showSaveTip = saving) }
    fun setSaved(saved: Boolean) = _state.update { it.copy(showSaved = saved) }
}
