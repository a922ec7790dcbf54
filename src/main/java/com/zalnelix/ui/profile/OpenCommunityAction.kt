/*
 * A reusable click action: invoking it navigates to the community route using the held community's
 * id.
 */
package com.zalnelix.ui.profile

import app.dto.resp.BlogCommunityDto
import com.zalnelix.router.AppRouteActions

class OpenCommunityAction(
    private val navHostController: AppRouteActions,
    private val community: BlogCommunityDto
) : () -> Unit {
    private fun navigateToCommunity() {
        AppRouteActions(navHostController).navigateToCommunity(community.id)
    }

    override fun invoke() {
        navigateToCommunity()
    }
}
