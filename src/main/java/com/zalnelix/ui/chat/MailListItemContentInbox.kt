/*
 * Renders one mail row of a lazy list by passing items[index], a user picked by isInbox, a time
 * value and an OpenMailTap handler to MailListItemRow. invoke forwards to renderMailItem, which
 * merges the caller's changed bits with composer checks and runs or skips the item. The handler is
 * kept in the composer and rebuilt only when onOpenMail or the item changes.
 */
package com.zalnelix.ui.chat

import app.dto.resp.MailBoxItemDto
import app.dto.resp.UserItem
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.InternalComposeApi

// Lazy list item content of the mail list; shows the sender in the inbox, the receiver otherwise.
class MailListItemContentInbox(
    private val items: List<MailBoxItemDto>,
    private val isInbox: Boolean,
    private val users: Map<Long, UserItem>,
    private val onOpenMail: (MailBoxItemDto) -> Unit,
    private val nowMillisDelegate: MutableState<Long>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        renderMailItem(scope, index, composer, changed)
    }

    @OptIn(InternalComposeApi::class)
    fun renderMailItem(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var i = changed
        if ((changed and 6) == 0) {
            i = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            i = i or (if (composer.changed(index)) 32 else 16)
        }
        // 147 masks the values 1, 2, 16 and 128; only i = 146, such as changed = 128 with scope
        // and index unchanged, gives a false first argument.
        if (composer.shouldExecute(
                (i and 147) != 146,
                (i and 1)
            )
        ) {
            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    802480018,
                    i,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            // An index outside items throws IndexOutOfBoundsException.
            val item = items[index]
            composer.startReplaceGroup(1574928385)
            // With isInbox true and senderId 7 the lookup is users[7]; otherwise receiverId is
            // used, and a missing entry gives a null user.
            val user = users[if (isInbox) item.senderId else item.receiverId]
            val now = readPickerBackground(nowMillisDelegate)
            // Both checks always run because `or` does not short-circuit, keeping the composer's
            // slots in step.
            val shouldUpdate = composer.changed(onOpenMail) or composer.changed(
                item
            )
            var it = composer.rememberedValue()
            // OpenMailTap is rebuilt only when shouldUpdate is set or the stored value equals
            // Composer.Empty. Otherwise the stored handler is reused.
            if (shouldUpdate || it == Composer.Empty) {
                it = OpenMailTap(onOpenMail, item)
                composer.updateRememberedValue(it)
            }
            // isInbox is forwarded too, so MailListItemRow gets the same flag that chose which id
            // was looked up.
            MailListItemRow(
                item,
                user,
                isInbox,
                now,
                it as () -> Unit,
                composer,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            // Skipping keeps the previous row and its stored OpenMailTap.
            composer.skipToGroupEnd()
        }
    }
}
