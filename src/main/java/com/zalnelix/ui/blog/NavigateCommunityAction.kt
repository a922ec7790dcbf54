/*
 * Click action for a blog's community label. If the chat nav controller's current destination is
 * the community detail route, it goes back rather than opening the page again. Otherwise it opens
 * the community detail for community.id.
 */
package com.zalnelix.ui.blog

import app.dto.resp.BlogCommunityDto
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem

class NavigateCommunityAction(
    private val navHostController: AppRouteActions,
    private val community: BlogCommunityDto
) : () -> Unit {
    override fun invoke() {
        // A null controller or destination makes this check false, so the community detail page is
        // opened.
        if (isFromCommunity(navHostController)) {
            AppRouteActions(navHostController).canNavigateBack()
        } else {
            AppRouteActions(navHostController).navigateToCommunityDetail(community.id)
        }
    }
}

// Whether the page under the current one is a community's page.
private fun isFromCommunity(navHostController: AppRouteActions): Boolean =
    navHostController.getRouteChatNavController()?.destination?.route == NavigationItem.CommunityDetail.route
