/*
 * Binds one BlogTag to a click callback, producing a no-argument action that calls onUserClick
 * with that bound user.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.BlogTag

internal class UserClickAction(
    private val onUserClick: (BlogTag) -> Unit,
    private val user: BlogTag
) : () -> Unit {
    fun triggerUserClick() {
        // 触发点击回调
        onUserClick(user)
    }

    override fun invoke() {
        triggerUserClick()
    }
}
