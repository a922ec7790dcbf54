/*
 * Renders one community entry of a lazy list as a tag, with a click action built once per
 * controller and community pair.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.dto.resp.BlogCommunityDto

import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.CommunityBlogTag

class ChipItemContent(
    private val items: List<*>,
    private val navHostController: AppRouteActions,
) {
    // Content of one community of [items] in a lazy list.
    @Composable
    fun renderChipItem(scope: LazyItemScope, index: Int) {
        // The cast is unchecked, so an entry that is not a BlogCommunityDto throws
        // ClassCastException, as does an out-of-range index.
        val community = items[index] as BlogCommunityDto
        val onCommunityAction = remember(navHostController, community) {
            CommunityClickAction(navHostController, community)
        }
        CommunityBlogTag(community, onClick = onCommunityAction)
    }
}
