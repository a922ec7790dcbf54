/*
 * Click callback bound to one follow option. invoke delegates to applySetFollow, so both pass the
 * stored option to setFollowFn.
 */
package com.zalnelix.ui.publish

import app.message.FollowOption

class FollowItemAction(
    private val setFollowFn: (FollowOption) -> Unit,
    private val item: FollowOption
) : () -> Unit {
    fun applySetFollow() {
        setFollowFn(item)
    }

    override operator fun invoke() {
        applySetFollow()
    }
}
