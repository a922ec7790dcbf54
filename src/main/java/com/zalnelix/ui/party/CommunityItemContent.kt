/*
 * Builds each community grid cell by looking up the item by index and handing it, with a click
 * action, to communityHomeItemWrapper.
 */
package com.zalnelix.ui.party

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.dto.resp.CommunityDto
import com.zalnelix.router.AppRouteActions

class CommunityItemContent(
    private val items: MutableList<CommunityDto>,
    private val navController: AppRouteActions
) {

    @Composable
    fun itemContent(scope: LazyStaggeredGridItemScope, index: Int) {
        val community = items[index]
        // Keyed on both values, so the same click action survives recompositions until the
        // navigator or the item changes.
        val onClick = remember(navController, community) { OpenCommunityAction(navController, community) }
        communityHomeItemWrapper(index, community, onClick)
    }
}
