/*
 * Renders the community card for one index of a lazy list of CommunityDto values. It works out
 * dirty change bits for scope and index. When the composer lets the body run, it remembers a
 * CommunityClickAction keyed on the router and that community, then passes it with the community
 * to CommunityPages.CommunityItem. When skipping, the previous output is kept.
 */
package com.zalnelix.ui.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.dto.resp.CommunityDto
import com.zalnelix.router.AppRouteActions

private class CommunityItemContent(
    private val items: List<CommunityDto>,
    private val navHostController: AppRouteActions,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // With no caller bits for scope, this records 4 if the composer saw scope change and 2
        // otherwise; index adds 32 or 16 the same way.
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }

        if ((changed and 48) == 0) {
            if (composer.changed(index)) {
                dirty = dirty or 32
            } else {
                dirty = dirty or 16
            }
        }

        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }

            val community = items[index]
            composer.startReplaceableGroup(-1474456842)
            val clickChanged = composer.changedInstance(navHostController) or composer.changedInstance(community)
            var onClick = composer.rememberedValue()
            // Rebuilt only when the router or the community instance changes, so the card keeps
            // one click callback across recompositions.
            if (clickChanged || onClick === Composer.Empty) {
                onClick = CommunityClickAction(navHostController, community)
                composer.updateRememberedValue(onClick)
            }
            CommunityPages.CommunityItem(community, onClick as () -> Unit, composer, 0)
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
