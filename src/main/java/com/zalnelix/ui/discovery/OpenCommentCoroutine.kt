/*
 * Prepares comment display for one blog by marking it selected in DiscoveryViewModel and giving
 * CommentViewModel its id and comment count before suspending.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.Blog
import app.state.BlogOperation
import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.DiscoveryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OpenCommentCoroutine(
    private val vm: DiscoveryViewModel,
    private val item: Blog,
    private val commentVm: CommentViewModel,
    private val currentOperation: MutableState<BlogOperation>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        vm.setSelectedBlog(item)
        with(commentVm) {
            setBlogId(item.id)
            setCommentCount(item.commentCount)
        }
        // After the 1000 ms delay, BlogOperation.Comment goes to setSelectedTag; cancelling in
        // that window leaves the view-model setup done but the tag unchanged.
        delay(1000)
        setSelectedTag(currentOperation, BlogOperation.Comment)
    }
}
