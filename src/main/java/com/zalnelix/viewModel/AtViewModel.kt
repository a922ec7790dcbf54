package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.resp.Blog
import app.state.AtResult
import app.state.AtState
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/** Tells the users [userIds] that they were mentioned under blog [blogId] of [authorId]. */
@Serializable
data class BlogAtDto(var blogId: Long, var authorId: Long, var userIds: List<Long>)

/** The blog being shared or mentioned from a list, and the result of that action. */
class AtViewModel : ViewModel() {
    private val _state = MutableStateFlow(AtState())
    val state: StateFlow<AtState> = _state.asStateFlow()

    fun setBlog(blog: Blog) = _state.update { it.copy(currentBlog = blog) }

    fun sendBlogAt(userIds: List<Long>, authorId: Long, blogId: Long): Job = viewModelScope.launch {
        val r = MediaHttp.postJson<BlogAtDto, Unit?>(MediaHttp.host + "/service/blogOps/at", BlogAtDto(blogId, authorId, userIds))
        _state.update { it.copy(result = if (r.isSuccess) AtResult.Success else AtResult.Fail) }
    }

    fun resetDownloadState() = _state.update { it.copy(progress = 0f, totalProgress = 0f, result = AtResult.Default) }

    fun resetStatus() = _state.update { it.copy(result = AtResult.Default) }
}
