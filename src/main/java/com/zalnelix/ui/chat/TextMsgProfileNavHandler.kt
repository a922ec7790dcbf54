package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.router.AppRouteActions

/**
 * Forwards the Boolean, the captured message and the callback to openMessageSenderProfile. Nothing else
 * happens here.
 */
internal class TextMsgProfileNavHandler(
    private val navHostController: AppRouteActions,
    private val po: ChatMessageItem,
    private val openOtherProfile: (Long) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        navigateProfile(value)
    }

    fun navigateProfile(value: Boolean) {
        openMessageSenderProfile(navHostController, value, po, openOtherProfile)
    }
}
