package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.router.AppRouteActions

/**
 * A tap on a message's avatar: the user's own message opens the own profile, another's opens the
 * sender's profile through openOtherProfile.
 */
fun openMessageSenderProfile(
    navHostController: AppRouteActions,
    isSelf: Boolean,
    po: ChatMessageItem,
    openOtherProfile: (Long) -> Unit,
) {
    if (isSelf) {
        navHostController.navigateToMine()
    } else {
        po.selfId.toLongOrNull()?.let(openOtherProfile)
    }
}
