/*
 * Opens the detail page of one community by its id and communityNo when invoked as a no-argument
 * click callback.
 */
package com.zalnelix.ui.community

import app.dto.resp.CommunityDto
import com.zalnelix.router.AppRouteActions

internal class CommunityClickAction(
    private val navHostController: AppRouteActions,
    private val community: CommunityDto,
) : () -> Unit {
    override fun invoke() {
        AppRouteActions(navHostController).openCommunity(community.id, community.communityNo)
    }
}
