package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.router.AppRouteActions

/**
 * Forwards the Boolean flag, the stored message and the profile callback to openMessageSenderProfile.
 */
class ImageMsgProfileNavHandler(
    private val navHostController: AppRouteActions,
    private val po: ChatMessageItem,
    private val openOtherProfile: (Long) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        openMessageSenderProfile(navHostController, value, po, openOtherProfile)
    }
}
