/*
 * Renders the community at a lazy-list index as a tag whose click opens that community.
 */
package com.zalnelix.ui.profile

import app.dto.resp.BlogCommunityDto
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.CommunityBlogTag

class CommunityItemContent(
    private val items: List<BlogCommunityDto>,
    private val navHostController: AppRouteActions
) {


    @Composable
    private fun renderCommunityItem(itemScope: LazyItemScope, index: Int) {
        // The index must lie inside items, or the list read throws.
        val community = items[index]
        CommunityBlogTag(
            community = community, onClick = remember(navHostController, community) {
                // Remembered per controller and community, so the action object is rebuilt only
                // when either of them changes.
                OpenCommunityAction(navHostController, community)
            }
        )
    }

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        renderCommunityItem(itemScope, index)
    }
}
