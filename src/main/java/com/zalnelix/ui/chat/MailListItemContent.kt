package com.zalnelix.ui.chat

import app.dto.resp.MailBoxItemDto
import app.dto.resp.UserItem
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.D_2
import androidx.compose.runtime.N0_2

// Lazy list item content of the mail list, keyed by the sender.
class MailListItemContent(
    private val items: List<MailBoxItemDto>,
    private val users: Map<Long, UserItem>,
    private val onOpenMail: (MailBoxItemDto) -> Unit,
    private val nowMillisDelegate: N0_2
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        renderMailItem(scope, index, composer, changed)
    }

    /**
     * Renders one mail row. index must be within items, or items[index] throws.
     */
    fun renderMailItem(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var i = changed
        // A zero in bits 2 and 4 of changed means nothing is known about scope, so 4 or 2 is
        // filled in from composer.W(scope).
        if ((changed and 6) == 0) {
            i = changed or (if (composer.W(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            i = i or (if (composer.c(index)) 32 else 16)
        }
        // Mask 147 keeps bits 1, 2, 16 and 128. The first argument is false only when they read
        // exactly 146, e.g. i = 146 gives false and i = 18 gives true.
        if (composer.q(
                (i and 147) != 146,
                (i and 1)
            )
        ) {
            if (D_2.m()) {
                D_2.q(
                    802480018,
                    i,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            val item = items[index]
            composer.X(-1395036304)
            // senderUser is null when users has no entry for senderId, and the header receives
            // that null.
            val senderUser = users[item.senderId]
            val now = readPickerBackground(nowMillisDelegate)
            val shouldUpdate = composer.W(onOpenMail) or composer.W(
                item
            )
            var it = composer.D()
            // OpenMailClick is rebuilt only when shouldUpdate is set or the stored value equals
            // Composer.Companion.a(). Otherwise the stored handler is reused.
            if (shouldUpdate || it == Composer.Companion.a()) {
                it = OpenMailClick(onOpenMail, item)
                composer.u(it)
            }
            MailListItemHeader(
                item,
                senderUser,
                now,
                it as () -> Unit,
                composer,
                0
            )
            composer.R()
            if (D_2.m()) {
                D_2.p()
            }
        } else {
            composer.M()
        }
    }
}
