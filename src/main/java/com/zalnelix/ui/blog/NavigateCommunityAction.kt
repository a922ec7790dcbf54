package com.zalnelix.ui.blog

import app.dto.resp.BlogCommunityDto
import com.zalnelix.router.AppRouteActions

class NavigateCommunityAction(
    private val navHostController: AppRouteActions?,
    private val community: BlogCommunityDto
) : () -> Unit {
    override fun invoke() {
        // Coming from a community, canNavigateBack is called instead of opening the community
        // detail again.
        if (isFromCommunity(navHostController)) {
            AppRouteActions(navHostController).canNavigateBack()
        } else {
            AppRouteActions(navHostController).navigateToCommunityDetail(community.communityId)
        }
    }
}
