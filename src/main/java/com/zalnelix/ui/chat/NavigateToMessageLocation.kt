package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.router.AppRouteActions

/**
 * Opens the location screen for a location message, converting latitude and longitude to Double
 * before navigating.
 */
class NavigateToMessageLocation(
    private val navHostController: AppRouteActions,
    private val po: ChatMessageItem
) : () -> Unit {
    override fun invoke() {
        // The address text is passed as both the title and the address of the location
        AppRouteActions(navHostController).navigateToLocation(
            po.content3.toDouble(),
            po.content2.toDouble(),
            po.content,
            po.content
        )
    }
}
