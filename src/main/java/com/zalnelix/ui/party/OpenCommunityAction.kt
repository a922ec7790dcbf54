/*
 * Click action that opens a community by wrapping the stored navigator in a new AppRouteActions
 * and passing the item's id and communityNo.
 */
package com.zalnelix.ui.party

import app.dto.resp.CommunityDto
import com.zalnelix.router.AppRouteActions

class OpenCommunityAction(
    private val navController: AppRouteActions,
    private val community: CommunityDto
) : () -> Unit {

    override fun invoke() {
        navigateToCommunity()
    }

    fun navigateToCommunity() {
        AppRouteActions(navController).openCommunity(community.id, community.communityNo)
    }
}
