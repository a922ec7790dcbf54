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
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        // Same change-flag scheme as blog items: the scope uses mask 6 and the index uses mask 48.
        var dirty = if ((p4 and 6) == 0) {
            (if (p3.changed(p1)) 4 else 2) or p4
        } else {
            p4
        }

        if ((p4 and 48) == 0) {
            if (p3.changed(p2)) {
                dirty = dirty or 32
            } else {
                dirty = dirty or 16
            }
        }

        // Skipped only when the masked flags equal 146, meaning the scope and index are both
        // unchanged.
        if (p3.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }

            val it = items[p2]
            p3.startReplaceableGroup(-1474456842)
            // The click action is rebuilt only when the router or the community item changes.
            // Otherwise it keeps its identity.
            val clickChanged = p3.changedInstance(navHostController) or p3.changedInstance(it)
            var onClick = p3.rememberedValue()
            if (clickChanged || onClick === Composer.Empty) {
                onClick = CommunityClickAction(navHostController, it)
                p3.updateRememberedValue(onClick)
            }
            CommunityPages.CommunityItem(it, onClick as () -> Unit, p3, 0)
            p3.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        p3.skipToGroupEnd()
    }
}
