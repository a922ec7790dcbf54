/*
 * Acts as a no-argument click callback that opens the community screen for this community's id
 * through the app router.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.BlogCommunityDto
import com.zalnelix.router.AppRouteActions

class CommunityClickAction(
    private val navHostController: AppRouteActions,
    private val community: BlogCommunityDto
) : () -> Unit {
    override fun invoke() {
        onCommunityClick()
    }

    fun onCommunityClick() {
        AppRouteActions(navHostController).navigateToCommunity(
            community.id
        )
    }
}
