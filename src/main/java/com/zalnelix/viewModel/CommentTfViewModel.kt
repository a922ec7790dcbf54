package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** What covers the comment field: the keyboard, the emoji panel, or the image picker being open. */
data class CommentTfState(
    val imeVisible: Boolean = false,
    val emojiVisible: Boolean = false,
    val imageSelecting: Boolean = false,
)

class CommentTfViewModel : ViewModel() {
    val uiState = MutableStateFlow(CommentTfState())

    fun setImeVisible(visible: Boolean) = uiState.update { it.copy(imeVisible = visible) }

    fun setEmojiVisible(visible: Boolean) = uiState.update { it.copy(emojiVisible = visible) }

    fun setImageSelecting(selecting: Boolean) = uiState.update { it.copy(imageSelecting = selecting) }
}
