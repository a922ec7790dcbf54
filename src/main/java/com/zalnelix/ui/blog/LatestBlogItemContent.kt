/*
 * Renders one row of the latest-blog list. It looks up the blog at index, derives the playing and
 * selected flags from view model state, and computes the cover ratio. It then hands these and a
 * set of remembered callbacks to renderBlogItemScreen. Each callback is remembered against the
 * values it captures, so it is rebuilt only when those inputs change.
 */
package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.ui.blog.newRecommon.renderBlogItemScreen
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ListPositionViewModel
import com.zalnelix.viewModel.SearchViewModel
import kotlinx.coroutines.CoroutineScope

class LatestBlogItemContent(
    private val items: List<Blog>,
    private val imageKeySuffix: String,
    private val videoManager: VideoManager,
    private val isCurrentPage: Boolean,
    private val navController: AppRouteActions,
    private val viewModelProvider: ViewModelProvider,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val vm: BlogViewModel4,
    private val openBlogDetail: (Blog) -> Unit,
    private val listVm: ListPositionViewModel,
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val searchVm: SearchViewModel,
    private val isReadyToPlay: State<Boolean>,
    private val blogUpdateFlag: State<Int>
) {

    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        // index must lie within items, or this throws.
        val blog = items[index]
        // remember has no keys, so the derived state built for the first blog at this position is
        // kept for as long as this item stays composed. derivedStateOf then recomputes only when
        // the states read inside the check change.
        val isPlayingState = remember { derivedStateOf(IsPlayingCheck(vm, blog, isReadyToPlay)) }
        val isSelectedState = remember { derivedStateOf(IsSelectedCheck(vm, blog)) }
        // Cover width divided by height as a float. For example, 1080 by 1920 gives 0.5625. A zero
        // height yields Infinity or NaN instead of throwing, because the division is floating
        // point.
        val blogRatio = blog.coverSize.width.toFloat() / blog.coverSize.height
        // Reading blogUpdateFlag.value here subscribes this item to that state, so each change
        // recomposes the row. The remember keys on the callbacks, such as vm, blog, coroutineScope
        // and listState for ItemClickScrollAction, decide when each callback is recreated.
        renderBlogItemScreen(
            isSelectedState.value,
            isCurrentPage,
            blogRatio,
            isPlayingState.value,
            videoManager.player,
            videoManager,
            blog,
            navController,
            viewModelProvider,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            index,
            blogUpdateFlag.value,
            imageKeySuffix,
            blog.id.toString() + imageKeySuffix,
            sharedTransitionScope,
            animatedContentScope,
            remember(vm) { NewBlogCallback(vm) },
            remember(vm) { BlogSelectCallback(vm) },
            openBlogDetail,
            null,
            remember(listVm, listState) { ScrollToTopAction(listVm, listState) },
            remember(vm, blog, coroutineScope, listState) { ItemClickScrollAction(vm, blog, coroutineScope, listState) },
            null,
            remember(vm, searchVm) { TagFilterCallback(vm, searchVm) },
            remember(vm) { ItemClickCallback(vm) },
        )
    }
}
