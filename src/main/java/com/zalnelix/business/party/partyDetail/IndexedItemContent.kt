/*
 * Renders one reply row of a lazy list by index. It builds like, delete and reply-quote click
 * handlers bound to the view model and that row's item, then passes them to renderReplyItem. It
 * draws a divider below every row except the last.
 */
package com.zalnelix.business.party.partyDetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.ExtendedTheme

class IndexedItemContent(
    private val items: List<PartyCommentReplyItem>,
    private val vm: PartyDetailViewModel,
    private val stateDelegate: State<PartySubCommentState>
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int): Unit = run {
        val item = items[index]
        // Keyed on vm and item, so each handler object is kept across recompositions and rebuilt
        // only when either one changes.
        val onPrimary = remember(vm, item) { ItemPrimaryAction(vm, item) }
        val onSecondary = remember(vm, item) { ItemSecondaryAction(vm, item) }
        val onReply = remember(vm, item) { ItemReplyAction(vm, item) }
        renderReplyItem(
            item = item,
            onLikeClick = onPrimary,
            onDeleteClick = onSecondary,
            onReplyQuoteClick = onReply
        )
        // The check reads the live state's replies, not items. With three replies, rows 0 and 1
        // get a divider and row 2 does not.
        if (index != stateDelegate.value.replies.lastIndex) {
            HorizontalDivider(
                modifier = Modifier,
                thickness = 1.dp,
                color = ExtendedTheme.colors.divider
            )
        }
    }
}
