/*
 * Exposes a TextPreviewState flow and a toggleFollow entry point with success and error callbacks.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import app.state.TextPreviewState

class FollowViewModel : ViewModel() {
    val state = MutableStateFlow(TextPreviewState())

    fun toggleFollow(targetUserId: Int, onSuccess: () -> Unit, onError: () -> Unit) {
        // 暂无实现
    }
}
