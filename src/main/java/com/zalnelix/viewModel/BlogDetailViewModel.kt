/*
 * Keeps the blog shown on a detail screen inside a ScreenState flow and edits its like and collect
 * fields in place. The toggle methods change the passed Blog, then updateCurrentBlog writes it
 * back and bumps flag. applyBlogParam builds a fresh Blog from navigation parameters and installs
 * it through setBlog, which replaces the state with a copy.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import com.zalnelix.mainScope
import com.zalnelix.router.FullScreenViewParma
import app.dto.resp.Blog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.state.ScreenState

class BlogDetailViewModel : ViewModel() {

    val state = MutableStateFlow(ScreenState())

    fun getCurrentBlog(): Blog? = state.value.currentBlog

    fun toggleLike(blog: Blog) {
        blog.hasPraise = !blog.hasPraise
        // The counter follows the new flag: a blog with hasPraise false and 5 likes ends with true
        // and 6.
        blog.praiseCount = if (blog.hasPraise) blog.praiseCount + 1 else blog.praiseCount - 1
        updateCurrentBlog(blog)
    }

    fun toggleCollect(hasCollect: Boolean, blog: Blog): Blog {
        blog.hasCollect = if (hasCollect) !blog.hasCollect else blog.hasCollect
        // With hasCollect false, both fields stay as they are; with true, a blog that is not
        // collected and has 3 collects ends collected with 4.
        blog.collectCount  =  if (!hasCollect) blog.collectCount else if (blog.hasCollect) blog.collectCount + 1 else blog.collectCount - 1
        updateCurrentBlog(blog)
        return blog
    }

    fun updateCurrentBlog(currentBlog: Blog){
        mainScope.launch {
            // 直接修改当前状态对象中的 blog，不创建新的状态
            state.update {
                it.currentBlog = currentBlog
                it
            }
        }
        // The copy with flag plus one is unequal to the current state, so StateFlow emits even
        // though currentBlog is changed on the same object.
        state.update { it.copy(flag = state.value.flag+1) }
    }

    fun applyBlogParam(param: FullScreenViewParma) {
        val target = Blog()
        target.blogId = param.blogId
        target.userId = param.userId
        target.nickname = param.nickname
        target.profile = param.profile
        target.blogRel = param.blogRel
        target.content = param.content
        target.comments = param.comments
        target.hasCollect = param.hasCollect
        target.collectCount = param.collects
        target.praiseCount = param.agrees
        target.hasPraise = param.hasPraise
        target.video.url = param.video
        target.cover = param.cover
        target.ats = param.ats
        target.blogRel = param.rel
        target.ats = param.ats
        this.setBlog(target)
    }

    fun setBlog(blog: Blog) {
        state.update { it.copy(currentBlog = blog) }
    }
}
