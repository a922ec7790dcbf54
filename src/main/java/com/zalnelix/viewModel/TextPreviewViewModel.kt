package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state.TextPreviewState
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A text page of the settings (TextRouterParam): the title and content that the backend holds under its type. */
class TextPreviewViewModel : ViewModel() {
    val state = MutableStateFlow(TextPreviewState())

    /** Loads the text of [type] (7: the third-party SDK list) into [state]. */
    fun toggleFollow(type: Int, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch {
            MediaHttp.requestJson<Map<String, Int>, Map<String, String>>(MediaHttp.baseUrl() + "/service/text/get", "POST", mapOf("type" to type))
                .await().onSuccess { state.value = TextPreviewState(it["title"].orEmpty(), it["content"].orEmpty()); onSuccess() }
                .onFailure { onError() }
        }
    }
}
