/*
 * Renders one follow-list entry as an AvatarInFollowed. It maps the DTO's profile, id, nickname
 * and hasShow fields to the avatar and gives it a click handler, a FollowItemClickAction built
 * from the route actions, both view models and the other-user id state.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.dto.request.FindFollowPublishDto
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.profile.AvatarInFollowed
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.OthersViewModel

/**
 * 关注项内容渲染器
 * 职责：渲染关注列表中的单个项
 */
class FollowItemContent(
    private val items: List<Any>,
    private val navController: AppRouteActions,
    private val followsVm: FollowsViewModel,
    private val otherUserId: androidx.compose.runtime.State<Long?>,
    private val otherUserVm: OthersViewModel) {

    /**
     * 渲染单个关注项
     */
    @Composable
    fun ItemContent(scope: LazyItemScope, index: Int) {
        // This is an unchecked cast, so the item at this index must be a FindFollowPublishDto or a
        // ClassCastException is thrown.
        val followItem =
            items[index] as FindFollowPublishDto
        
        // The click action is remembered with all five inputs as keys, so it is rebuilt only when
        // one of them changes.
        AvatarInFollowed(
            url = followItem.profile,
            userId = followItem.id.toString(),
            nickName = followItem.nickname,
            showNotice = followItem.hasShow,
            onClick = remember(navController,followsVm,followItem,otherUserId,otherUserVm) { FollowItemClickAction(navController,followsVm,followItem,otherUserVm,otherUserId) }
        )
    }
}
