/*
 * Draws one ShareImg row of a lazy share list and gives it a click handler that picks one of four
 * share callbacks by the row's index. The handler, a ShareOptionAction, lives in the composer's
 * remembered slot. The same instance is therefore passed to showShareItem across recompositions
 * until the index or a callback changes. If both the scope and index are flagged unchanged, the
 * composer skips the row.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ShareItemRenderer(
    private val items: List<Any>,
    private val shareWxFriend: () -> Unit,
    private val shareWxTimeLine: () -> Unit,
    private val shareToQQ: () -> Unit,
    private val shareToQZone: () -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @OptIn(InternalComposeApi::class)
    override fun invoke(
        item: LazyItemScope,
        index: Int,
        input: Composer,
        changed: Int
    ) {
        val composer = input
        // Change flags for the item scope (bits 1-2) and the index (bits 4-5).
        var dirty = changed
        // Without caller info on the scope, composer.changed(item) decides: 4 for changed, 2 for
        // same.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(item)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            // A non-ShareImg element at this position fails the cast with ClassCastException.
            val shareImg = items[index] as ShareImg
            composer.startReplaceGroup(-548494912)
            // Worked case: index flags of 16 give (16 xor 48) = 32, which is neither above 32 nor
            // equal to it, so the index counts as unchanged.
            val indexChanged = (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) || (dirty and 0x30) == 32
            val invalid = composer.changed(shareWxFriend) or indexChanged or composer.changed(shareWxTimeLine) or composer.changed(shareToQQ) or composer.changed(shareToQZone)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                val action = ShareOptionAction(index, shareWxFriend, shareWxTimeLine, shareToQQ, shareToQZone)
                composer.updateRememberedValue(action)
                onClick = action
            }
            ShareWidgets.showShareItem(shareImg, onClick as () -> Unit, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
