/*
 * Submits a comment on a blog and then brings every view model that shows the blog's comment count
 * up to date. runCoroutine reads the detail state to choose between a top-level comment, which
 * carries the blog's at-users and reports back an index, and a reply. Both success callbacks raise
 * the blog's count by one in place, push the blog to the detail view model, show a success toast
 * and pass it to refreshBlog along with the list, timeline and profile view models.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.BlogDetailState
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope

class CommentSubmitCoroutine(
    private val commentVm: CommentViewModel,
    private val flag: Boolean,
    private val blog: Blog,
    private val commentState: State<BlogDetailState>,
    private val vm: BlogDetailsViewModel,
    private val state: State<BlogDetailState>,
    private val blogListVm: BlogViewModel4,
    private val timeLineVm: TimelineViewModel,
    private val profileVm: ProfileViewModel
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        // Both reply targets null means the comment goes on the blog itself; if either target is
        // set, it goes through sendSubComment as a reply.
        if (getBlogDetailState(commentState).replyTarget == null && getBlogDetailState(commentState).subReplyTarget == null) {
            val users = blog.atUsers
            commentVm.sendComment(flag, users) { index ->
                onCommentSubmittedWithList(blog, vm, commentVm, state, blogListVm, timeLineVm, profileVm, index)
            }
        } else {
            commentVm.sendSubComment(flag) {
                onCommentSubmitted(blog, vm, state, blogListVm, timeLineVm, profileVm)
            }
        }
    }

    private companion object {
        private fun onCommentSubmittedWithList(
            blog: Blog,
            vm: BlogDetailsViewModel,
            commentVm: CommentViewModel,
            state: State<BlogDetailState>,
            blogListVm: BlogViewModel4,
            timeLineVm: TimelineViewModel,
            profileVm: ProfileViewModel,
            index: Int
        ) {
            // The shared Blog object is changed in place, so every holder of this instance sees
            // the new count; for example, a count of 4 becomes 5 before the state is updated.
            blog.commentCount = blog.commentCount + 1
            vm.updateBlogState(blog)
            // Only the top-level path also sets the comment view model's own count.
            commentVm.setCommentCount(blog.commentCount)
            sendGroupMessage(ToastOps("评论成功"))
            // refreshBlog receives the blog after its count has already been raised.
            refreshBlog(state, blogListVm, timeLineVm, profileVm, blog)
        }

        private fun onCommentSubmitted(
            blog: Blog,
            vm: BlogDetailsViewModel,
            state: State<BlogDetailState>,
            blogListVm: BlogViewModel4,
            timeLineVm: TimelineViewModel,
            profileVm: ProfileViewModel
        ) {
            blog.commentCount = blog.commentCount + 1
            vm.updateBlogState(blog)
            sendGroupMessage(ToastOps("评论成功"))
            refreshBlog(state, blogListVm, timeLineVm, profileVm, blog)
        }
    }
}
