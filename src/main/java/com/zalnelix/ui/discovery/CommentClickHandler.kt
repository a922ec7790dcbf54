/*
 * Click callback that opens comments for one blog by launching OpenCommentCoroutine in the given
 * scope and then setting isCommentVisible.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.Blog
import app.state.BlogOperation
import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.DiscoveryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommentClickHandler(
    private val coroutineScope: CoroutineScope,
    private val isCommentVisible: MutableState<Boolean>,
    private val vm: DiscoveryViewModel,
    private val item: Blog,
    private val commentVm: CommentViewModel,
    private val currentOperation: MutableState<BlogOperation>
) : () -> Unit {

    override fun invoke() {
        showComment()
    }

    private fun showComment() {
        coroutineScope.launch {
            OpenCommentCoroutine(
                vm,
                item,
                commentVm,
                currentOperation
            )(coroutineScope)
        }
        // Runs right after launch returns, so the panel shows before the coroutine's one-second
        // delay ends and before the operation tag changes to Comment.
        isCommentVisible.value = true
    }
}
