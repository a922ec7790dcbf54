/*
 * Renders one blog of a profile list as a timeline item that can play video. renderItem looks up
 * the blog by index and derives whether it is the current item and whether its video may play. It
 * then computes the media aspect ratio and builds one remembered action object per gesture. The
 * MutableState flags given to the constructor reach those actions, so taps open the comment, at,
 * share, collect-tip and more UI by writing those shared flags. Everything goes to
 * TimeLineBlogItem together with the manager's shared player.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.L0_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.AtViewModel
import com.zalnelix.viewModel.BlogViewModel
import com.zalnelix.viewModel.CollectViewModel
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.TimelineViewModel
import app.dto.resp.Blog
import kotlinx.coroutines.CoroutineScope
import app.state.TimeLineState

class ProfileVideoItem @OptIn(ExperimentalSharedTransitionApi::class) constructor(
    private val items: List<Blog>,
    private val videoManager: VideoManager,
    private val timeLineState: State<TimeLineState>,
    private val imageKeySuffix: String,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val navController: AppRouteActions,
    private val viewModelProvider: ViewModelProvider,
    private val timeLineVm: TimelineViewModel,
    private val coroutineScope: CoroutineScope,
    private val commentVm: CommentViewModel,
    private val atVm: AtViewModel,
    private val blogVm: BlogViewModel,
    private val searchVm: SearchViewModel,
    private val collectVm: CollectViewModel,
    private val profileStateDelegate: State<ProfileState>,
    private val isReadyToPlayDelegate: State<Boolean>,
    private val isCommentVisible: MutableState<Boolean>,
    private val currentOperationDelegate: MutableState<Boolean>,
    private val atPopupVisibleDelegate: MutableState<Boolean>,
    private val showShareBottomSheet: MutableState<Boolean>,
    private val shareBlogDelegate: MutableState<Blog?>,
    private val collectTipYDelegate: L0_2,
    private val collectTipVisibleDelegate: MutableState<Boolean>,
    private val blogMoreShow: MutableState<Blog?>
) {
    @OptIn(ExperimentalSharedTransitionApi::class)
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        val blog = items[index]
        // derivedStateOf recomputes only when the states read inside IsSameItemCheck change, and
        // it notifies readers only when the result differs. remember(blog) gives each blog its own
        // derived state.
        val isSameItemState = remember(blog) {
            derivedStateOf(IsSameItemCheck(blog, profileStateDelegate))
        }
        // Chains on the same-item state and isReadyToPlayDelegate. Because it is keyed on
        // isSameItemState, it is rebuilt whenever the blog, and so that state, changes.
        val isPlayableState = remember(isSameItemState) {
            derivedStateOf(VideoPlayableCheck(isSameItemState, isReadyToPlayDelegate))
        }

        // Width over height when both are positive, otherwise 1f. For example, 1920x1080 gives
        // about 1.78, and a zero or negative side falls back to a square instead of dividing by
        // zero.
        val ratio = if (blog.mediaSize.width>0&&blog.mediaSize.height>0&&blog.mediaSize.height!=0){
            blog.mediaSize.width.toFloat()/blog.mediaSize.height.toFloat()
        }else 1f
        val player = videoManager.player
        // Reading .value here subscribes this composable to the derived results, so it recomposes
        // when they change.
        val isSameItem = isSameItemState.value
        val isPlayable = isPlayableState.value
        val timelineState = timeLineState.value
        val isLogin = timeLineState.value.loginStatus
        // remember with no keys keeps the same BlogItemCallback for as long as this item stays
        // composed.
        val itemCallback = remember { BlogItemCallback }
        // Each action is keyed on the view models, scope, state and blog it captures. The
        // MutableState flags and imageKeySuffix are passed in but are not keys, so a new instance
        // of one of them does not rebuild the action.
        val onCommentClick = remember(timeLineVm, blog, coroutineScope, commentVm) {
                BlogCommentAction(timeLineVm, blog, coroutineScope, isCommentVisible, commentVm)
        }
        val onAtClick = remember(atVm, blog, coroutineScope) {
                AtUserAction(atVm, blog, coroutineScope, currentOperationDelegate, atPopupVisibleDelegate)
        }
        val onLikeClick = remember(timeLineVm, blog, timeLineState, blogVm) {
                BlogLikeAction(timeLineVm, blog, timeLineState, blogVm)
        }
        val onDetailClick = remember(timeLineVm, blog, timeLineState, navController) {
                BlogDetailAction(timeLineVm, blog, timeLineState, navController, imageKeySuffix)
        }
        val onVideoClick = remember(videoManager, navController, blog) {
                VideoClickAction(blog, videoManager, navController, imageKeySuffix)
        }
        // onShare, onTagSelected and onTopicClick do not capture the blog, so they are keyed only
        // on what they hold and survive a change of blog.
        val onShare = remember(atVm) {
                ShareBlogHandler(showShareBottomSheet, atVm, shareBlogDelegate)
        }
        val onTagSelected = remember(blogVm, searchVm) {
                TagSearchHandler(blogVm, searchVm)
        }
        val onCollect = remember(collectVm, blog, timeLineVm, timeLineState, blogVm, coroutineScope) {
                CollectBlogAction(collectVm, blog, coroutineScope, collectTipYDelegate, collectTipVisibleDelegate,
                    timeLineVm, timeLineState, blogVm)
        }
        val onMoreClick = remember(timeLineVm, blog) {
                BlogMoreAction(timeLineVm, blog, blogMoreShow)
        }
        val onTopicClick = remember(searchVm, blogVm, navController) {
                TagNavigationHandler(searchVm, blogVm, navController)
        }

        // The positional arguments must follow TimeLineBlogItem's parameter order; only the action
        // callbacks are named.
        TimeLineBlogItem(
            imageKeySuffix,
            player,
            isSameItem,
            isPlayable,
            sharedTransitionScope,
            animatedContentScope,
            blog,
            index,
            navController,
            viewModelProvider,
            ratio,
            timeLineVm,
            timelineState,
            isLogin,
            itemCallback,
            onCommentClick = onCommentClick,
            onAtClick = onAtClick,
            onLikeClick = onLikeClick,
            onDetailClick = onDetailClick,
            onVideoClick = onVideoClick,
            onShare = onShare,
            onTagSelected = onTagSelected,
            onCollect = onCollect,
            onMoreClick = onMoreClick,
            onTopicClick = onTopicClick
        )
    }
}
