/*
 * Binds one user to a follow callback so it can be passed as a no-argument action, and each call
 * runs followTap with that user.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.UserItem

/**
 * The user is fixed when the action is built, so every tap reports the same user.
 */
class FollowTapAction(
    private val followTap: (UserItem) -> Unit,
    private val user: UserItem,
) : () -> Unit {
    fun tapFollow() {
        followTap(user)
    }

    override fun invoke() = tapFollow()
}
