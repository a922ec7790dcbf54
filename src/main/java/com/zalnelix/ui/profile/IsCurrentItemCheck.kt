/*
 * Reports whether the given blog is the profile state's current blog, matching by uid rather than
 * id.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State
import app.state.ProfileState
import app.dto.resp.Blog

class IsCurrentItemCheck(
    private val item: Blog,
    private val profileState: State<ProfileState>
) : () -> Boolean {

    override fun invoke(): Boolean {
        return getCurrentItem(profileState).currentBlog?.uid == item.uid
    }
}
