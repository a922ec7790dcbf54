/*
 * Renders one Blog row of a lazy list as a TimeLineBlogItem. For the Blog at the given index it
 * remembers two states built with l2_2.d. The first comes from IsCurrentItemCheck over the blog
 * and profileStateDelegate; the second comes from PlaybackReadyCheck over the first and
 * isReadyToPlayDelegate. It then works out the aspect ratio, reads the timeline state and
 * remembers one callback object per action, each rebuilt only when the values it is keyed on
 * change. After composing the item it sets noData when the timeline holds two or fewer blogs.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.L0_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.l2_2
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.BlogViewModel
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import app.dto.resp.Blog
import app.state.TimeLineState

/**
 * Only items and the index choose which Blog is drawn; the other arguments go to TimeLineBlogItem
 * or into the callbacks. No MutableState argument is ever compared when deciding to rebuild a
 * callback, so replacing one alone leaves the stored callbacks as they were.
 */
class ProfileListItemContent(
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
    private val atVm: BlogViewModel2,
    private val blogVm: BlogViewModel4,
    private val profileVm: ProfileViewModel,
    private val othersStateDelegate: State<*>,
    private val listState: LazyListState,
    private val searchVm: SearchViewModel,
    private val collectVm: BlogViewModel,
    private val noData: MutableState<Boolean>,
    private val profileStateDelegate: State<*>,
    private val isReadyToPlayDelegate: State<Boolean>,
    private val isCommentVisible: MutableState<Boolean>,
    private val currentOperationDelegate: MutableState<*>,
    private val atPopupVisibleDelegate: MutableState<Boolean>,
    private val showShareBottomSheet: MutableState<Boolean>,
    private val shareBlogDelegate: MutableState<Blog?>,
    private val collectTipYDelegate: L0_2,
    private val collectTipVisibleDelegate: MutableState<Boolean>,
    private val blogMoreShow: MutableState<Boolean>
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    fun content(
        lazyItem: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed

        // When the caller left bits 1–2 at zero, they get 0x4 if lazyItem differs from the last
        // pass and 0x2 if not. Bits 4–5 below do the same for index with 0x20 and 0x10.
        if ((changed and 0x6) == 0) {
            changed = when {
                composer.changed(lazyItem) -> 0x4
                else -> 0x2
            } or changed
        }

        if ((changed and 0x30) == 0) {
            changed = when {
                composer.changed(index) -> 0x20
                else -> 0x10
            } or changed
        }

        // The body may be skipped only when the masked bits equal 0x92. An incoming 0x80 with both
        // arguments unchanged gives exactly that. A changed index sets 0x20 instead of 0x10, which
        // masks to 0x82, so the body runs.
        if (composer.shouldExecute(
                changed and 0x93 != 0x92,
                changed and 0b1
            )
        ) {
            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    2039820996,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
                )
            }

            // An out-of-range index throws here, and an element that is not a Blog fails the cast
            // to blogItem.
            val item = (items as List<Any?>)[index]
            // Keeps bits 1–6, the change bits of lazyItem and index, and drops bit 0 and bit 7. It
            // is used only to build the changed value passed to TimeLineBlogItem.
            val itemChanged = changed and 0x7e

            val blogItem = item as Blog
            // Everything remembered below lives inside this group, which endReplaceGroup closes
            // after the noData check.
            composer.startReplaceGroup(686480615)

            val currentItemChanged = composer.changedInstance(blogItem)
            var rememberedCurrentItem = composer.rememberedValue()
            // Rebuilt when blogItem differs or nothing is stored yet. No check is made on
            // profileStateDelegate.
            if (currentItemChanged || rememberedCurrentItem === Composer.Empty) {
                rememberedCurrentItem = l2_2.d(IsCurrentItemCheck(blogItem, profileStateDelegate))
                composer.updateRememberedValue(rememberedCurrentItem)
            }
            val isCurrentItem = rememberedCurrentItem as State<Boolean>

            val readyToPlayChanged = composer.changed(isCurrentItem)
            var rememberedReadyToPlay = composer.rememberedValue()
            // Rebuilt when isCurrentItem differs or nothing is stored yet. This check reads
            // isCurrentItem, so it must stay after that one.
            if (readyToPlayChanged || rememberedReadyToPlay === Composer.Empty) {
                rememberedReadyToPlay = l2_2.d(
                    PlaybackReadyCheck(
                        isCurrentItem,
                        isReadyToPlayDelegate
                    )
                )
                composer.updateRememberedValue(rememberedReadyToPlay)
            }
            val isReadyToPlay = rememberedReadyToPlay as State<Boolean>

            // The ratio is width over height when both are positive, so 1080 by 1920 gives 0.5625.
            // A zero or negative side falls back to 1f rather than dividing by zero or giving a
            // negative ratio.
            val aspectRatio = if (blogItem.mediaSize.width > 0 && blogItem.mediaSize.height > 0) {
                blogItem.mediaSize.width.toFloat() / blogItem.mediaSize.height.toFloat()
            } else {
                1f
            }

            // The player is read fresh on every pass and is not remembered by this item.
            val exoplayerLocal = videoManager.player
            val isSelected = isItemSelected(isCurrentItem)
            val isFlag = isFlagEnabled(isReadyToPlay)
            // Reading timeLineState.value during composition makes this item recompose when that
            // state changes. totalPage comes from a second read of the same state.
            val timeLineStateValue = timeLineState.value
            val total = timeLineState.value.totalPage

            var draggingConsumer = composer.rememberedValue()
            // This slot has no keys, so the IgnoreItemConsumer stored on first composition is kept
            // for as long as the slot lives.
            if (draggingConsumer === Composer.Empty) {
                draggingConsumer = IgnoreItemConsumer
                composer.updateRememberedValue(draggingConsumer)
            }

            // `or` instead of || makes every changed and changedInstance call run on each pass, so
            // each compared value is stored in its own slot. Short-circuiting would skip some of
            // them and misalign the slots read after it.
            val commentChanged = composer.changedInstance(timeLineVm) or composer.changedInstance(blogItem) or
                composer.changedInstance(coroutineScope) or composer.changedInstance(commentVm)
            // Each rememberedValue reads the next slot by position, so the callbacks must keep
            // this order. Inserting, removing or reordering one shifts every later read.
            var commentClick = composer.rememberedValue()
            if (commentChanged || commentClick === Composer.Empty) {
                commentClick = CommentClickAction(
                    timeLineVm,
                    blogItem,
                    coroutineScope,
                    isCommentVisible,
                    commentVm
                )
                composer.updateRememberedValue(commentClick)
            }

            val operationChanged = composer.changedInstance(atVm) or composer.changedInstance(blogItem) or composer.changedInstance(coroutineScope)
            var operationClick = composer.rememberedValue()
            if (operationChanged || operationClick === Composer.Empty) {
                operationClick = OperationClickAction(
                    atVm,
                    blogItem,
                    coroutineScope,
                    currentOperationDelegate,
                    atPopupVisibleDelegate
                )
                composer.updateRememberedValue(operationClick)
            }

            val titleChanged = composer.changedInstance(timeLineVm) or composer.changedInstance(blogItem) or
                // composer.changed is given the State object itself, not timeLineState.value, so
                // the comparison concerns the holder rather than the timeline it currently holds.
                composer.changed(timeLineState) or composer.changedInstance(blogVm)
            var titleClick = composer.rememberedValue()
            if (titleChanged || titleClick === Composer.Empty) {
                titleClick = TimelineItemClickAction(
                    timeLineVm,
                    blogItem,
                    timeLineState,
                    blogVm
                )
                composer.updateRememberedValue(titleClick)
            }

            val navigateChanged = composer.changedInstance(profileVm) or composer.changed(othersStateDelegate) or
                composer.changed(listState) or composer.changedInstance(timeLineVm) or composer.changedInstance(blogItem) or
                composer.changed(timeLineState) or composer.changedInstance(navController)
            var navigateAction = composer.rememberedValue()
            if (navigateChanged || navigateAction === Composer.Empty) {
                // imageKeySuffix is captured here and in RefreshVideoAction but is never compared.
                // Those two callbacks keep the suffix they were built with until some keyed value
                // changes.
                navigateAction = NavigateToVideoAction(
                    timeLineVm,
                    blogItem,
                    timeLineState,
                    navController,
                    imageKeySuffix,
                    profileVm,
                    listState,
                    othersStateDelegate
                )
                composer.updateRememberedValue(navigateAction)
            }

            val refreshChanged = composer.changedInstance(profileVm) or composer.changed(othersStateDelegate) or
                composer.changed(listState) or composer.changedInstance(videoManager) or
                composer.changedInstance(navController) or composer.changedInstance(blogItem)
            var refreshAction = composer.rememberedValue()
            if (refreshChanged || refreshAction === Composer.Empty) {
                refreshAction = RefreshVideoAction(
                    blogItem,
                    videoManager,
                    navController,
                    imageKeySuffix,
                    profileVm,
                    listState,
                    othersStateDelegate
                )
                composer.updateRememberedValue(refreshAction)
            }

            val shareChanged = composer.changedInstance(atVm)
            var shareHandler = composer.rememberedValue()
            if (shareChanged || shareHandler === Composer.Empty) {
                shareHandler = ShareClickHandler(
                    showShareBottomSheet,
                    atVm,
                    shareBlogDelegate
                )
                composer.updateRememberedValue(shareHandler)
            }

            val tagSearchChanged = composer.changedInstance(blogVm) or composer.changedInstance(searchVm)
            var tagSearchHandler = composer.rememberedValue()
            if (tagSearchChanged || tagSearchHandler === Composer.Empty) {
                tagSearchHandler = TagSearchHandler(blogVm, searchVm)
                composer.updateRememberedValue(tagSearchHandler)
            }

            val collectChanged = composer.changedInstance(collectVm) or composer.changedInstance(blogItem) or
                composer.changedInstance(timeLineVm) or composer.changed(timeLineState) or
                composer.changedInstance(blogVm) or composer.changedInstance(coroutineScope)
            var collectHandler = composer.rememberedValue()
            if (collectChanged || collectHandler === Composer.Empty) {
                collectHandler = CollectClickHandler(
                    collectVm,
                    blogItem,
                    coroutineScope,
                    collectTipYDelegate,
                    collectTipVisibleDelegate,
                    timeLineVm,
                    timeLineState,
                    blogVm
                )
                composer.updateRememberedValue(collectHandler)
            }

            val moreChanged = composer.changedInstance(timeLineVm) or composer.changedInstance(blogItem)
            var moreClick = composer.rememberedValue()
            if (moreChanged || moreClick === Composer.Empty) {
                moreClick = BlogMoreClickAction(timeLineVm, blogItem, blogMoreShow)
                composer.updateRememberedValue(moreClick)
            }

            val tagClickChanged = composer.changedInstance(searchVm) or composer.changedInstance(blogVm) or composer.changedInstance(navController)
            var tagClickHandler = composer.rememberedValue()
            if (tagClickChanged || tagClickHandler === Composer.Empty) {
                tagClickHandler = TagClickHandler(searchVm, blogVm, navController)
                composer.updateRememberedValue(tagClickHandler)
            }

            // Each remembered callback is cast to a raw function type, so an object of another
            // type fails at the cast. The first changed value shifts itemChanged left by 18 and
            // keeps only 0x1c00000, so just index's bits survive. A changed index (0x20) becomes
            // 0x800000, while lazyItem's 0x4 becomes 0x10000 and is masked away; or 6 then sets
            // bits 1 and 2.
            TimeLineBlogItem(
                imageKeySuffix = imageKeySuffix,
                exoplayer = exoplayerLocal,
                isInitVideo = isSelected,
                isReadyToPlay = isFlag,
                sharedTransitionScope = sharedTransitionScope,
                animatedContentScope = animatedContentScope,
                item = blogItem,
                pageIndex = index,
                navController = navController,
                viewModelStoreOwner = viewModelProvider,
                videoAspectRatio = aspectRatio,
                timelineViewModel = timeLineVm,
                timeLineState = timeLineStateValue,
                totalPage = total,
                onIsDraggingChange = draggingConsumer as Function1<*, *>,
                isPreview = true,
                onIsShowAttendRuleChange = commentClick as Function0<*>,
                onOperationChange = operationClick as Function0<*>,
                onTitleClick = titleClick as Function0<*>,
                navigateToVideo = navigateAction as Function0<*>,
                onStartPlayback = refreshAction as Function1<*, *>,
                showShareBottomSheet = shareHandler as Function1<*, *>,
                handleTagClick = tagSearchHandler as Function2<*, *, *>,
                onCollectClick = collectHandler as Function1<*, *>,
                onMoreClick = moreClick as Function0<*>,
                handleTagClickNav = tagClickHandler as Function2<*, *, *>,
                composer,
                itemChanged shl 18 and 0x1c00000 or 6,
                221184,
                0,
                0
            )
            // This check runs after TimeLineBlogItem on every pass. A blog list of 0, 1 or 2
            // entries sets noData to true; 3 or more leaves it unchanged, since nothing here sets
            // it back to false.
            val size = timeLineState.value.blogList.size
            if (size <= 2) {
                noData.value = true
            }

            // Closes the group opened with composer.startReplaceGroup(686480615); keep the pair balanced.
            composer.endReplaceGroup()

            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            // Keeps this item's previous output and runs none of the body, so no callback is
            // rebuilt and noData is not touched.
            composer.skipToGroupEnd()
        }
    }

    // index and changed are unboxed from Number and the other two arguments are cast. Wrong types
    // fail those casts, and the result is always Unit.
    override fun invoke(lazyItem: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        content(
            lazyItem as LazyItemScope,
            (index as Number).toInt(),
            composer as Composer,
            (changed as Number).toInt()
        )
        return Unit
    }
}
