/*
 * Holds the blog collect UI state in a MutableStateFlow. Each setter changes one field through
 * update, which retries its copy when another writer changes the flow at the same time.
 */
package com.zalnelix.viewModel.blog

import androidx.lifecycle.ViewModel
import app.blog.state.BlogCollectState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import logging.LogTag
import logging.Logger

class BlogStateViewModel : ViewModel() {
    val state = MutableStateFlow(BlogCollectState())

    fun setEnabled(enabled: Boolean) = state.update { it.copy(collectChangeTips = enabled) }
    fun setLoading(loading: Boolean) = state.update { it.copy(collectBottomBottomSheet = loading) }
    /**
     * The trace reads state.value after the update, so a write made in between could make it log a
     * newer value.
     */
    fun setVisible(visible: Boolean) = state.update {
        it.copy(collectVisible = visible)
    }.also {
        Logger.trace(
            LogTag.Blog,
            "collectVisible:" + state.value.collectVisible
        )
    }

    fun setName(name: String) = state.update { it.copy(selectedCollectName = name) }
}
