/*
 * Tells whether a given blog is the profile's current blog by comparing keys.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.ProfileState

class IsSameItemCheck(

    private val item: Blog,
    private val profileState: State<ProfileState>,

    ) : () -> Boolean {

    override fun invoke(): Boolean {
        // Keys are compared with ==, so when there is no current blog the left side is null.
        return profileState.value.currentBlog?.key == item.key

    }
}
