package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.dto.request.FindFollowPublishDto
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.OthersViewModel

/** The detail route of a blog tapped in a feed list. */
internal fun detailOf(blog: Blog) = BlogDetailParam(blog.id, "", 0, blog.uuid, BlogDetailsType.Default)

/**
 * One followed user in the row above the followed feed, with the red dot while the user has a
 * post the viewer has not seen; otherUserId is the user the others page tracks.
 */
@Composable
fun LazyItemScope.FollowUserItem(
    followUser: FindFollowPublishDto,
    navController: AppRouteActions,
    followsVm: FollowsViewModel,
    otherUserId: Long,
    othersVm: OthersViewModel
) {
    val userId = rememberUpdatedState<Long?>(otherUserId)
    remember(followUser, navController, followsVm, othersVm) {
        FollowItemContent(listOf(followUser), navController, followsVm, userId, othersVm)
    }.ItemContent(this, 0)
}
