/*
 * Renders one ShareImg entry of a lazy list in the bottom share popup and attaches a click handler
 * that routes by position to one of four share callbacks. The handler is a
 * ShareBottomPopOptionAction cached in the composer's remembered slot and replaced only when the
 * index or a callback changes. When the scope and index are reported unchanged, the whole body is
 * skipped.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ShareBottomPopItemRenderer(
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
            // Throws ClassCastException if the element at this index is not a ShareImg.
            val shareImg = items[index] as ShareImg
            composer.startReplaceGroup(-10322498)
            // Flags of 32 mean changed and 16 unchanged; any pattern that exceeds 32 after xor
            // with 48 is settled by asking the composer.
            val indexChanged = (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) || (dirty and 0x30) == 32
            val invalid = composer.changed(shareWxFriend) or indexChanged or composer.changed(shareWxTimeLine) or composer.changed(shareToQQ) or composer.changed(shareToQZone)
            var onClick = composer.rememberedValue()
            // Composer.Empty means nothing has been stored yet, as on first composition.
            if (invalid || onClick === Composer.Empty) {
                val action = ShareBottomPopOptionAction(index, shareWxFriend, shareWxTimeLine, shareToQQ, shareToQZone)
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
