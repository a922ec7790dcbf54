/*
 * Renders one community entry of a lazy list by index as a CommunityBlogTag whose click opens that
 * community's detail page through the route actions.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.dto.resp.BlogCommunityDto
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.CommunityBlogTag

class CommunityItemRenderer(
    private val items: List<BlogCommunityDto>,
    private val navHostController: AppRouteActions,
)
{
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) = items[index].let { community ->
            CommunityBlogTag(
                community = community,
                onClick = {
                    AppRouteActions(navHostController)
                        .navigateToCommunityDetail(community.id)
                }
            )
        }
}
