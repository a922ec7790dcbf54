package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

val BlogCommentAction =
    { timeLineVm: TimelineViewModel, item: Blog, coroutineScope: CoroutineScope, isCommentVisible: MutableState<Boolean>, commentVm: CommentViewModel ->
        {
            timeLineVm.setCurrentBlog(item)
            // Blog id and comment count are set inside a launched coroutine, so isCommentVisible
            // may become true before they are.
            coroutineScope.launch {
                commentVm.setBlogId(item.blogId)
                commentVm.setCommentCount(item.commentCount)
                delay(1000)
            }
            isCommentVisible.value = true
        }
    }
