/*
 * Adds one chosen blog to a collection or removes it from one. The blog is held in a StateFlow and
 * set by beginCollect. The blog object's flag and count are changed directly. Each call returns
 * its Job so callers can wait, or null when no blog was chosen. Unlike BlogViewModel, nothing is
 * reloaded afterwards.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.request.BlogOpsAddCollectDto
import app.dto.request.BlogOpsRemoveCollectDto
import app.dto.resp.Blog
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Collects the chosen blog into a collection ([key], 0 the default one) or takes it out again. */
class CollectViewModel : ViewModel() {
    /**
     * Starts as null. Until beginCollect runs, both actions return null and send nothing.
     */
    private val _blog = MutableStateFlow<Blog?>(null)
    val blog: StateFlow<Blog?> = _blog.asStateFlow()

    fun beginCollect(blog: Blog) {
        _blog.value = blog
    }

    /** Collects the chosen blog: its flag and count change only once the server took it. */
    fun collectBlog(key: Int = 0, onSuccess: () -> Unit = {}): Job? {
        // The blog is captured at call time, so a later beginCollect does not redirect this
        // request.
        val b = _blog.value ?: return null
        return viewModelScope.launch {
            MediaHttp.postJson<BlogOpsAddCollectDto, Unit?>(MediaHttp.host + "/service/blogOps/addCollect", BlogOpsAddCollectDto(key, b.id))
                .onSuccess {
                    // The count rises only when the blog was not collected yet. 3 becomes 4 once
                    // and stays 4 after that.
                    if (!b.hasCollect) b.collectCount += 1
                    b.hasCollect = true
                    onSuccess()
                }.onFailure { sendGroupMessage(ToastOps(content = it.msg.ifEmpty { null } ?: "收藏失败")) }
        }
    }

    /**
     * key is not sent. The removal request names only the blog.
     */
    fun uncollectBlog(key: Int = 0, success: () -> Unit = {}): Job? {
        val b = _blog.value ?: return null
        return viewModelScope.launch {
            MediaHttp.postJson<BlogOpsRemoveCollectDto, Unit?>(MediaHttp.host + "/service/blogOps/removeCollect", BlogOpsRemoveCollectDto(b.id))
                .onSuccess {
                    b.hasCollect = false
                    // Keeps the count from dropping below 0.
                    b.collectCount = (b.collectCount - 1).coerceAtLeast(0)
                    success()
                }.onFailure { sendGroupMessage(ToastOps(content = it.msg.ifEmpty { null } ?: "取消收藏失败")) }
        }
    }
}
