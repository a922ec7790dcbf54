/*
 * Repeats the comment setup: sets the blog id, then the comment count on the view model, then
 * holds the calling coroutine for one second.
 */
package com.zalnelix.ui.reel

import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.dto.resp.Blog

class CommentLoadRetryJob(
    private val commentVm: CommentViewModel,
    private val pageBlog: Blog,
) {
    suspend fun runScoped(scope: CoroutineScope) {
        commentVm.setBlogId(pageBlog.id)
        commentVm.setCommentCount(pageBlog.comments)
        delay(1000)
    }
}
