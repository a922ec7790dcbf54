/*
 * Points the comment view model at the page's blog id and comment count, then holds the calling
 * coroutine for one second.
 */
package com.zalnelix.ui.reel

import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.dto.resp.Blog

class CommentLoadJob(
    private val commentVm: CommentViewModel,
    private val pageBlog: Blog,
) {
    suspend fun runScoped(scope: CoroutineScope) {
        commentVm.setBlogId(pageBlog.id)
        commentVm.setCommentCount(pageBlog.comments)
        delay(1000)
    }
}
