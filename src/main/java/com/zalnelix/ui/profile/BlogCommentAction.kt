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
            // Blog id and comment count are set before isCommentVisible becomes true, so the panel
            // shows this blog's comments.
            coroutineScope.launch {
                commentVm.setBlogId(item.blogId)
                commentVm.setCommentCount(item.commentCount)
                isCommentVisible.value = true
                delay(1000)
            }
        }
    }
