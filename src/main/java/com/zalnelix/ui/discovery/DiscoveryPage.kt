package com.zalnelix.ui.discovery

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.state.BlogOperation
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.component.CommentPopup
import com.zalnelix.ui.component.SharePanel
import com.zalnelix.viewModel.AtViewModel
import com.zalnelix.viewModel.BlogViewModel
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.DiscoveryViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The discovery tab: the recommended posts, one row each (ItemsIndexedContent), in the list
 * DiscoveryViewModel's handlers change (blogs). A pull loads them anew, the last row loads more;
 * the rows open the comment sheet, the @ panel and the collect tip drawn here.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DiscoveryPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
) {
    val vm: DiscoveryViewModel = viewModel(viewModelStoreOwner)
    val provider = remember(viewModelStoreOwner) { ViewModelProvider(viewModelStoreOwner) }
    val commentVm = provider[CommentViewModel::class]
    val atVm = provider[AtViewModel::class]
    val collectVm = provider[BlogViewModel::class]
    val shareVm = provider[BlogViewModel2::class]
    val discoveryState = vm.discoveryState.collectAsState()
    val state by discoveryState
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val currentIndex = remember { mutableIntStateOf(0) }
    val isCommentVisible = remember { mutableStateOf(false) }
    val currentOperation = remember { mutableStateOf(BlogOperation.None) }
    val atPopupVisible = remember { mutableStateOf(false) }
    val collectTipY = remember { mutableIntStateOf(0) }
    val collectTipVisible = remember { mutableStateOf(false) }
    // The feed comes as feedBlogs; the rows show it in blogs, which the row handlers keep.
    fun load(isRefresh: Boolean) = vm.loadBlogs(isRefresh) { list ->
        if (isRefresh) state.blogs.clear()
        // The backend has no pages: more posts are the ones not shown yet.
        state.blogs.addAll(list.filter { b -> state.blogs.none { it.id == b.id } })
        vm.setRefreshing(false)
    }
    val pullRefreshState = rememberPullRefreshState(state.isRefreshing, { vm.setRefreshing(true); load(true) })

    // The feed is fetched once; it stays in the view model across tab switches.
    LaunchedEffect(Unit) {
        if (state.blogs.isEmpty()) load(true)
    }
    // Once the last row shows, the next posts are asked for, once for each list length.
    LaunchedEffect(listState) {
        snapshotFlow { listState.layoutInfo.let { (it.visibleItemsInfo.lastOrNull()?.index ?: -1) to it.totalItemsCount } }
            .distinctUntilChanged()
            .collect { (last, total) -> if (total > 0 && last == total - 1) load(false) }
    }

    Column(Modifier.fillMaxSize()) {
        // The ways on: search, the communities, the parties and the hot topics.
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("搜索", Modifier.clickable { navActions.navigator().navigate(NavigationItem.Search, false) })
            Text("社区", Modifier.clickable { navActions.navigator().navigate(NavigationItem.FhRoute, false) })
            Text("派对", Modifier.clickable { navActions.navigator().navigate(com.zalnelix.ui.party.UserPartyHomeRoute.INSTANCE, false) })
            Text("话题", Modifier.clickable { navActions.navigator().navigate(NavigationItem.TopicRanking, false) })
        }
        Box(Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
            LazyColumn(Modifier.fillMaxSize(), listState) {
                // state.page is read so that a synced blog recomposes its row.
                val row = ItemsIndexedContent(
                    state.blogs, sharedTransitionScope, animatedContentScope, navActions, provider, scope, vm, commentVm,
                    atVm, collectVm, currentIndex, isCommentVisible, currentOperation, atPopupVisible, collectTipY,
                    collectTipVisible, discoveryState
                )
                items(state.blogs.size, key = { "${state.blogs[it].id}-${state.page}" }) { row.itemContent(this, it) }
            }
            PullRefreshIndicator(state.isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
            if (collectTipVisible.value) {
                Text("收藏成功", Modifier.offset(y = collectTipY.intValue.dp).align(Alignment.TopCenter), fontSize = 12.sp)
            }
        }
    }
    state.selectedBlog?.let { blog ->
        if (isCommentVisible.value) {
            val commentState by commentVm.uiState.collectAsState()
            CommentPopup(
                true, blog, commentVm, commentState, navActions.navigator(), provider, {},
                { navActions.navigateToOtherPage(OtherPageParam(it)) }, blog.id,
                { isCommentVisible.value = false; currentOperation.value = BlogOperation.None }
            ) { vm.syncBlog(it) }
        }
    }
    val atState by atVm.state.collectAsState()
    LaunchedEffect(atPopupVisible.value) { if (atPopupVisible.value) shareVm.setBlog(atState.currentBlog) }
    // An @ counts on the row in the list, found by id: the panel's post can be another instance of it (one from before a pull).
    SharePanel(
        navActions, provider, atPopupVisible.value, { atPopupVisible.value = false }, {}, { atPopupVisible.value = false },
        { sent -> state.blogs.find { it.id == sent.id }?.let { it.ats += 1; vm.syncBlog(it) } }, false, { atPopupVisible.value = false }, { atPopupVisible.value = false }, {}
    )
}
