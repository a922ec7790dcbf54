/*
 * Opens the reel player for one timeline blog. It first calls handleVideoSelectionEvent with the
 * profile state, then marks the blog current in the timeline view model. It then saves a copy of
 * the timeline's blogs in ReelRouteStore and navigates with parameters built from the blog, the
 * saved list's key and the blog's position in that list.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.TimeLineState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.ui.video.ReelRouteStore
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.TimelineViewModel

class NavigateToVideoAction(
    private val timeLineVm: TimelineViewModel,
    private val item: Blog,
    private val timeLineState: State<TimeLineState>,
    private val navController: AppRouteActions,
    private val imageKeySuffix: String,
    private val profileVm: ProfileViewModel,
    private val listState: LazyListState,
    private val othersState: State<*>
) : () -> Unit {

    fun navigateToVideo() {
        handleVideoSelectionEvent(profileVm, listState, othersState)
        timeLineVm.setCurrentBlog(item)
        // The index and the stored route come from this one copy, so the index matches the list
        // saved under routeKey.
        val blogs = copyList(timeLineState.value.blogs)
        val routeKey = ReelRouteStore.saveRoute(blogs)
        val currentIndex = indexOfItem(blogs, item)
        // imageKey joins the blog id and the suffix, so id 42 with suffix "_p" gives "42_p".
        AppRouteActions(navController).navigate(
            ReelRouterParma(
                reelType = ReelType.TIMELINE,
                index = currentIndex,
                blogId = item.id,
                title = item.title,
                content = item.content,
                kind = item.kind,
                media = item.video,
                agreeCount = item.agreeCount,
                hasPraise = item.hasPraise,
                followed = item.blogRel,
                collected = item.hasCollect,
                shareKey = item.shareInfo.shareKey,
                ats = item.shareInfo.ats,
                videoTime = item.createTime,
                status = item.status,
                cover = item.cover,
                imageCount = item.imageCount,
                pageType = item.pageType,
                imageKey = item.id.toString() + imageKeySuffix,
                showTag = true,
                routeKey = routeKey
            )
        )
    }

    override fun invoke() {
        navigateToVideo()
    }
}
