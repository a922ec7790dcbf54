/*
 * Holds the state of one blog detail screen. Each change copies a Blog into state and raises count
 * so that the flow emits. The like, favorite and read actions first change the Blog passed in and
 * then go through updateBlogState. The init collector pushes shared updates for the same blog id
 * into state, and isFirst is a separate flag that the screen sets and clears.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.resp.Blog
import app.state.BlogDetailState
import com.zalnelix.mainScope
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.ui.video.ShareStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BlogDetailsViewModel : ViewModel() {
    val state = MutableStateFlow(BlogDetailState())

    private val isReady = MutableStateFlow(false)
    private val _isFirst = MutableStateFlow(true)
    val isFirst: StateFlow<Boolean> = _isFirst.asStateFlow()

    init {
        viewModelScope.launch {
            // Apply shared updates only to the blog currently shown
            ShareStore.shareUpdateFlow.collect { newBlog ->
                newBlog?.let {
                    // While state holds no blog, incoming shared updates are dropped.
                    state.value.blog?.let { c ->
                        if (it.id == c.id) {
                            updateBlogState(newBlog)
                        }
                    }
                }

            }
        }
    }

    fun incrementLikes(blog: Blog) {
        blog.likeCount++
        updateBlogState(blog)
        // updateBlogState has already raised count, so each like raises it by two.
        refreshState()
    }

    fun markNotFirst() {
        _isFirst.value = false
    }

    fun markFirst() {
        _isFirst.value = true
    }

    fun toggleLike(blog: Blog) {
        blog.isLiked = !blog.isLiked
        // favoriteCount follows isLiked: an unliked blog with 5 becomes liked with 6, and toggling
        // back gives 5.
        blog.favoriteCount = if (blog.isLiked) blog.favoriteCount + 1 else blog.favoriteCount - 1
        updateBlogState(blog)
        refreshState()
    }

    fun setDetailsType(type: BlogDetailsType) {
        state.update { it.copy(type = type) }
    }

    fun refreshBlog(blog: Blog) {
        mainScope.launch {
            // Unlike updateBlogState, this stores the given Blog without copying it.
            state.update { it.copy(blog = blog) }
            refreshState()
        }
    }

    fun updateBlogState(blog: Blog) {
        state.update {
            // Storing a copy means that later changes to the caller's Blog do not alter the
            // instance collectors already hold.
            it.copy(blog = blog.copy())
        }
        refreshState()

    }

    fun setLoading(loading: Boolean) {
        state.update { it.copy(loading = loading) }
    }

    fun setProgress(progress: Int, total: Int) {
        state.update { it.copy(progress = progress, progressTotal = total) }
    }

    fun incrementReadCount(blog: Blog) {
        blog.readCount++
        updateBlogState(blog)
        refreshState()
    }

    fun refreshState() {
        state.update { it.copy(count = state.value.count + 1) }
    }
}
