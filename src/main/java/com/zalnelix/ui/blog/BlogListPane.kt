/*
 * Shows the home feed's three pages under a tab row, and keeps the shared BlogViewModel4 menu in
 * step with the page on screen. The pager is the single source of the current page. The tab row
 * reads it, the first effect turns each page change into a menu, and a tab tap scrolls the pager
 * instead of setting a tab directly. The pager draws RecommendPage for page 0, LatestPage for page
 * 1 and FollowedPage for any other index. Every page gets the same ViewModelProvider, so they
 * resolve view models from one store.
 */
package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.state.BlogMenuOption
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.ui.blog.newRecommon.RecommendPage
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.launch

// The feed's pages in order: their titles and their menu ids (1 recommend, 2 latest, 3 followed).
private val feedPages = listOf(R.string.blog_recommend to 1L, R.string.blog_latest to 2L, R.string.blog_dtl_followed to 3L)

/**
 * The list side of the home feed: the Recommend, Latest and Followed pages under their tabs. The
 * page on screen is the feed's menu. Tapping a blog hands its detail route to onSelectBlog; a reel
 * route goes to onSelectReel, or, when none is given, to the app's navigation.
 */
@Composable
fun BlogListPane(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
    initialUseTwoPane: Boolean,
    onSelectBlog: (BlogDetailParam) -> Unit,
    onSelectReel: ((ReelRouterParma) -> Unit)? = null
) {
    // Keyed on the owner, so the provider is built again only when a different ViewModelStoreOwner
    // is passed. It is not rebuilt on every recomposition.
    val provider = remember(viewModelProvider) { ViewModelProvider(viewModelProvider) }
    // The provider returns the instance kept in the owner's store, so every recomposition sees the
    // same BlogViewModel4.
    val vm = provider[BlogViewModel4::class]
    // The page count comes from feedPages, which is three here. An added entry adds a tab, but the
    // when below draws FollowedPage for any index above 1.
    val pagerState = rememberPagerState { feedPages.size }
    val coroutineScope = rememberCoroutineScope()
    // stringResource is composable, so the titles are resolved here. Their indexes line up with
    // feedPages and with the pager's pages.
    val titles = feedPages.map { stringResource(it.first) }

    // The key never changes, so this collector starts once and keeps running while the pane is
    // shown.
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at once and then only when it changes. For example,
        // settling on page 1 sets the menu to the Latest title with id 2.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            vm.setMenu(BlogMenuOption(titles[page], feedPages[page].second))
        }
    }
    // A second effect, so that watching the scroll flag runs alongside the page collector instead
    // of waiting behind it.
    LaunchedEffect(pagerState) {
        // Each change of isScrollInProgress goes to PagerIdleScrollCollector along with the pager
        // state.
        snapshotFlow { pagerState.isScrollInProgress }.collect(PagerIdleScrollCollector(pagerState))
    }

    Column(Modifier.fillMaxSize()) {
        // The selected tab follows the pager's current page, so swiping moves the indicator too.
        TabRow(selectedTabIndex = pagerState.currentPage) {
            // A tab tap launches ScrollToPageCoroutine in the composition's scope, which is
            // cancelled when the pane leaves composition.
            titles.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { coroutineScope.launch(block = ScrollToPageCoroutine(pagerState, index)) },
                    text = { Text(title) }
                )
            }
        }
        // weight(1f) gives the pager all the height left under the tab row.
        HorizontalPager(pagerState, Modifier.weight(1f)) { page ->
            when (page) {
                // RecommendPage builds the detail route itself: empty share key, image index 0 and
                // the Default detail type.
                0 -> RecommendPage(
                    viewModelProvider = provider,
                    navController = navHostController,
                    sharedTransitionScope = sharedTransitionScope,
                    animatedContentScope = animatedContentScope,
                    index = page,
                    offset = pagerState.currentPage,
                    openBlogDetail = { blog ->
                        onSelectBlog(BlogDetailParam(blog.id, "", 0, blog.uuid, BlogDetailsType.Default))
                    },
                    openUser = { reel -> onSelectReel?.invoke(reel) ?: navHostController.navigateToReel(reel) }
                )
                // Positional arguments: the pager's current page comes before this page's index,
                // and onSelectBlog is passed on unchanged.
                1 -> LatestPage(
                    provider, navHostController, sharedTransitionScope, animatedContentScope,
                    pagerState.currentPage, page, onSelectBlog
                )
                else -> FollowedPage(
                    provider, navHostController, sharedTransitionScope, animatedContentScope,
                    pagerState.currentPage, page, onSelectBlog
                )
            }
        }
    }
}
