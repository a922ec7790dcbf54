/*
 * On a tap, loads the comment's reply page on MainScopeHolder.mainScope and, in a separate
 * coroutine on the given scope, scrolls the list, so neither waits for the other.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import app.dto.resp.CommentDto
import com.zalnelix.MainScopeHolder
import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TapAndScrollHandler(
    private val coroutineScope: CoroutineScope,
    private val commentViewModel: CommentViewModel,
    private val item: CommentDto,
    private val listState: LazyListState,
    private val index: Int,
): (Long) -> Unit {
    override fun invoke(id: Long) {
        scrollAfterTap(id)
    }

    fun scrollAfterTap(id: Long) {
        MainScopeHolder.mainScope.launch {
            commentViewModel.loadSubComments(item.id, item.subPage)
        }
        coroutineScope.launch {
            // Targets two items past index: index 3 jumps to item 5 and then moves 50 pixels on,
            // while index 0 stops at item 2.
            listState.scrollToItem(index+2)
            if(index!=0){
                listState.animateScrollBy(50f)
            }
        }
    }
}
