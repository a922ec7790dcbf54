/*
 * Renders one comment row of a lazy list by reading the comment and its loaded replies from the
 * shared CommentState and passing them, with callbacks, to CommentList.renderCommentItem. The
 * callbacks mostly wrap the view model: expanding replies loads the comment's reply page on
 * MainScopeHolder.mainScope, tapping the content also scrolls the list to the row, and like
 * toggles go to toggleLike. Loading and scrolling run in separate coroutines, so neither waits for
 * the other.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.dto.resp.CommentDto
import app.state.CommentState
import com.zalnelix.MainScopeHolder
import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommentItemRenderer(
    private val items: List<CommentDto>,
    private val commentState: CommentState,
    private val authorId: Long,
    private val isDark: Boolean,
    private val removeComment: (CommentDto) -> Unit,
    private val removeSubComment: (CommentDto, Long, Long) -> Unit,
    private val tapImage: (String) -> Unit,
    private val commentViewModel: CommentViewModel,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val subCommentTap: (CommentDto) -> Unit,
    private val tapContentFn: (CommentDto) -> Unit,
    private val tapUser: (Long) -> Unit,
) {

    @Composable
    fun renderItem(
        lazyItemScope: LazyItemScope,
        index: Int
    ){
        // Throws if index is outside items, so the caller must pass only indices below items'
        // size.
        val item = items[index]
        val pages = commentState.pages
        // A comment with no entry in subComments yet renders with an empty reply list rather than
        // null.
        val subComments =
            commentState.subComments[item.id] ?: emptyList()

        CommentList.renderCommentItem(
            authorId = authorId,
            pages = pages,
            item = item,
            subComments = subComments,
            isDark = isDark,
            removeComment = removeComment,
            removeSubComment = { subComment: CommentDto ->removeSubComment(subComment, item.id, subComment.id) },

            tapImage = tapImage,
            {
                // This lambda is passed by position after tapImage; it requests the reply page
                // stored in item.subPage for this comment.
                MainScopeHolder.mainScope.launch {
                    commentViewModel
                        .loadSubComments(
                            item.id,
                            item.subPage
                        )
                }
            },

            tapContent = {
                MainScopeHolder.mainScope.launch {
                    commentViewModel
                        .loadSubComments(
                            item.id,
                            item.subPage
                        )
                }
                coroutineScope.launch {
                    // Brings the tapped row into view, then scrolls 50 pixels further for every
                    // row but the first; for example, row 4 goes to item 4 and then 50 pixels on,
                    // while row 0 only goes to item 0.
                    listState
                        .scrollToItem(index)
                    if(index!=0){
                        listState.animateScrollBy(50f)
                    }
                }
            },

            subCommentTap = subCommentTap,
            tapContentFn = tapContentFn ,
            tapUser = { id ->tapUser(id)} ,

            toggleComment = { liked, commentDto, subCommentDto ->
                commentViewModel
                    .toggleLike(
                        liked,
                        commentDto,
                        subCommentDto
                    )
            },
        )
    }

}
