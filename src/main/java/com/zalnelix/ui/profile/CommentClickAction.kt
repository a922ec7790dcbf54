/*
 * A no-argument click callback that makes a blog current on the timeline at once, then, in a
 * coroutine on the given scope, loads its id and comment count into the comment view model and
 * opens the comment sheet.
 */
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
     * Blog id and comment count are set before the comment sheet becomes visible, so it shows this
     * blog's comments.
     */
    private fun onCommentClick() {
        timeLineVm.setCurrentBlog(item)
        // These steps run on the supplied scope's dispatcher and are cancelled with that scope,
        // while the timeline selection above happens synchronously.
        coroutineScope.launch {
            commentVm.setBlogId(item.id)
            commentVm.setCommentCount(item.commentCount)
            isCommentVisible.value = true
            delay(1000)
        }
    }
}
