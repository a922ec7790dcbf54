package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.dto.resp.Blog

class CommentClickAction(
    private val timeLineVm: TimelineViewModel,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val isCommentVisible: MutableState<Boolean>,
    private val commentVm: CommentViewModel
) : () -> Unit {
    override fun invoke() {
        onCommentClick()
    }

    /**
     * Blog id and comment count are set inside a launched coroutine, so they may not be set yet
     * when the comment sheet becomes visible.
     */
    private fun onCommentClick() {
        timeLineVm.setCurrentBlog(item)
        coroutineScope.launch {
            commentVm.setBlogId(item.id)
            commentVm.setCommentCount(item.commentCount)
            delay(1000)
        }
        isCommentVisible.value = true
    }
}
