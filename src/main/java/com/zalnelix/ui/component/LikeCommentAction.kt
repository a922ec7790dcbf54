/*
 * Packages a no-argument callback that launches a coroutine on MainScopeHolder.mainScope asking
 * the view model to load the reply page recorded in item.subPage for this comment.
 */
package com.zalnelix.ui.component

import app.dto.resp.CommentDto
import com.zalnelix.MainScopeHolder
import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.launch

internal class LikeCommentAction(
    private val commentViewModel: CommentViewModel,
    private val item: CommentDto,
): () -> Unit {

    override fun invoke() {
         launchLike()
    }


        fun launchLike() {
            MainScopeHolder.mainScope.launch {
                commentViewModel.loadSubComments(item.id, item.subPage)
            }
    }
}
