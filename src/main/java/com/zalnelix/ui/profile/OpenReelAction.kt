/*
 * Opens the reel screen for a tapped timeline blog. It marks the blog as current, builds the reel
 * list from the timeline's blogs minus those with status 1, 2 or 3, stores that list, and
 * navigates with the item's media, tags and author data. The reel index points into the stored
 * filtered list, not into the full timeline list.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.TimeLineState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.ui.video.ReelRouteStore
import com.zalnelix.viewModel.TimelineViewModel

class OpenReelAction(

    private val timeLineVm: TimelineViewModel,
    private val item: Blog,
    private val timeLineState: State<TimeLineState>,
    private val navController: AppRouteActions,
    private val imageKeySuffix:String,

    ) : () -> Unit {

    override fun invoke() {
        // The current blog is set first, so the timeline state already names this item when the
        // reel screen opens.
        timeLineVm.setCurrentBlog(item)
        // blogs with status 1, 2 or 3 are left out of the reel list
        val reelList = timeLineState.value.blogList.filter {
                blog -> (blog.status != 1 && blog.status != 3 && blog.status !=2)
        }
        // The list is stored before navigation, so the index passed below refers to the same list.
        ReelRouteStore.setList(reelList)
        // indexOf gives -1 when the item is not in the filtered list, for example when its own
        // status is 1, 2 or 3.
        val index = reelList.indexOf(item)
        // isOffShelf receives the raw status value, and the image key joins id and suffix, so id
        // 42 with suffix "_p" gives "42_p".
        AppRouteActions(navController).navigateToReel(
            router = ReelRouterParma(
                type = ReelType.TIMELINE,
                reelInex = index,
                id = item.id,
                images = item.images,
                imagesMeta = item.imagesMeta,
                videoMeta = item.videoMeta,
                video = item.video,
                videoCover = item.videoCover,
                videoPath = item.videoPath,
                isChoiceness = item.isChoiceness,
                isLiked = item.isCollected,
                tags = item.tagInfo.tags,
                tagIds = item.tagInfo.tagIds,
                withWhose = item.withWhose,
                isOffShelf = item.status,
                publishTime = item.publishTime,
                authorProfile = item.authorProfile,
                uid = item.uid,
                imageKey = "${item.id}$imageKeySuffix"
            ))
    }
}
