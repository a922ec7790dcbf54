/*
 * Renders one user row of a lazy list. invoke forwards to renderItem, which takes items[index] and
 * shows it as a FansFollowItem with the flag, a visibility label from BlogVisibilityHelper, and
 * tap and follow actions bound to that user.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.UserItem
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zalnelix.ui.profile.FansFollowItem
import com.zalnelix.utils.BlogVisibilityHelper

/** Renders a user row. */
class UserItemContent(
    private val items: List<UserItem>,
    private val flag: Int,
    private val itemTap: (UserItem) -> Unit,
    private val followTap: (UserItem) -> Unit,
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        val user = items[index]
        // The actions are remembered, keyed on callback and user, so the same ItemTapAction and
        // FollowTapAction objects are reused across recompositions until either key changes.
        FansFollowItem(
            item = user,
            flag = flag,
            itemTap = remember(itemTap, user) { ItemTapAction(itemTap, user) },
            followTap = remember(followTap, user) { FollowTapAction(followTap, user) },
            visibilityLabel = BlogVisibilityHelper.label(user.getBlogVisibility),
        )
    }

    /**
     * Lets an instance be passed directly as the item content lambda of a lazy list.
     */
    @Composable
    operator fun invoke(provider: LazyItemScope, index: Int) {
        renderItem(provider, index)
    }
}
