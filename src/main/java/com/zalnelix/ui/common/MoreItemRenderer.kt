/*
 * Draws one row of a lazy list of ShareSvg menu entries under Compose, deciding whether the row
 * appears, whether it is enabled and what its click does. The click action is a
 * MoreActionDispatcher kept in the composer's remembered slot and rebuilt only when one of its
 * captured inputs changes. The body is skipped when the scope and index are both reported
 * unchanged.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.router.AppRouteActions

internal class MoreItemRenderer(
    private val items: List<ShareSvg>,
    private val isRecord: Boolean,
    private val isInProfile: Boolean,
    private val isDownLoad: Boolean,
    private val record: () -> Unit,
    private val downLoad: () -> Unit,
    private val genImage: () -> Unit,
    private val copy: () -> Unit,
    private val feedBack: () -> Unit,
    private val navHostController: AppRouteActions,
    private val onRemove: () -> Unit,
    private val onBlackTip: () -> Unit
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
        // When the caller gave no flag for the scope, the composer decides: 4 marks it changed, 2
        // unchanged.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(item)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Masked flags equal to 146 mean both arguments are known unchanged, so the composer may
        // jump to the group end below.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            val shareSvg = items[index]
            composer.startReplaceGroup(152557112)
            // The entry named 打赏 is shown only when isRecord is set and the first value from
            // TokenManager.getAuthStatus(105) is false; every other entry is always shown.
            if ((shareSvg.name == "打赏" && isRecord && !(TokenManager.getAuthStatus(105).first)) || shareSvg.name != "打赏") {
                composer.startReplaceGroup(2083135519)
                val text = shareSvg.name
                val svgRes = shareSvg.img
                // Only the download row can be disabled: position 1 outside the profile, position
                // 0 inside it, matching the layouts in MoreActionDispatcher.
                val enable = when {
                    !isInProfile && index == 1 -> isDownLoad
                    isInProfile && index == 0 -> isDownLoad
                    else -> true
                }
                // For the index, flags of 32 mean changed; 16 gives (16 xor 48) = 32, not above
                // 32, so it counts as unchanged without asking the composer.
                val invalid = composer.changed(isInProfile) or
                    ((((dirty and 0x70) xor 0x30) > 32 && composer.changed(index)) || (dirty and 0x30) == 32) or
                    composer.changed(record) or composer.changed(downLoad) or composer.changed(genImage) or
                    composer.changed(copy) or composer.changed(feedBack) or composer.changedInstance(navHostController) or
                    composer.changed(onRemove) or composer.changed(onBlackTip)
                var onMoreSelected = composer.rememberedValue()
                if (invalid || onMoreSelected === Composer.Empty) {
                    val action = MoreActionDispatcher(isInProfile, index, record, downLoad, genImage, copy, feedBack, navHostController, onRemove, onBlackTip)
                    composer.updateRememberedValue(action)
                    onMoreSelected = action
                }
                // Default mask 24 leaves the fourth and fifth arguments at their defaults.
                ShareWidgets.showAtOptItem(text, svgRes, enable, null, 0L, onMoreSelected as () -> Unit, composer, 0, 24)
                composer.endReplaceGroup()
            } else {
                // A hidden row still opens an empty group with its own key, so its slot layout
                // stays distinct from the shown branch.
                composer.startReplaceGroup(154460852)
                composer.endReplaceGroup()
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
