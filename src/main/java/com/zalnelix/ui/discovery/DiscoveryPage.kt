package com.zalnelix.ui.discovery

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.CommonAsyncImage
import com.zalnelix.viewModel.DiscoveryViewModel

/**
 * The discovery tab: the recommended grid of DiscoveryViewModel's feed. A card likes and follows
 * through the view model's handlers.
 */
@Composable
fun DiscoveryPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
) {
    val vm: DiscoveryViewModel = viewModel(viewModelStoreOwner)
    val state by vm.discoveryState.collectAsState()

    // The feed is fetched once; it stays in the view model across tab switches.
    LaunchedEffect(Unit) {
        if (state.feedBlogs.isEmpty()) vm.loadBlogs(isRefresh = true) {}
    }

    Column(Modifier.fillMaxSize()) {
        // The ways on: search, the communities, the parties and the hot topics.
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("搜索", Modifier.clickable { navActions.navigator().navigate(NavigationItem.Search, false) })
            Text("社区", Modifier.clickable { navActions.navigator().navigate(NavigationItem.FhRoute, false) })
            Text("派对", Modifier.clickable { navActions.navigator().navigate(com.zalnelix.ui.party.UserPartyHomeRoute.INSTANCE, false) })
            Text("话题", Modifier.clickable { navActions.navigator().navigate(NavigationItem.TopicRanking, false) })
        }
        LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.fillMaxSize()) {
            // state.page is read so that a synced blog recomposes its card.
            itemsIndexed(state.feedBlogs, key = { _, blog -> "${blog.id}-${state.page}" }) { _, blog ->
                DiscoveryCard(blog, vm, navActions)
            }
        }
    }
}

@Composable
private fun DiscoveryCard(blog: Blog, vm: DiscoveryViewModel, navActions: AppRouteActions) {
    val like = CollectClickHandler(vm, blog)
    val follow = ItemActionHandler(vm, blog)
    Column(Modifier.padding(4.dp)) {
        CommonAsyncImage(blog.cover, Modifier.fillMaxWidth().aspectRatio(if (blog.slot == 1) 0.75f else 1f))
        Text(blog.content, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(blog.nickname)
            Text(
                (if (blog.isLiked) "已赞 " else "赞 ") + blog.likeCount,
                modifier = Modifier.clickable { like(); vm.syncBlogInFeed(blog) }
            )
        }
        Text(
            if (blog.isFollowed) "已关注" else "关注",
            modifier = Modifier.clickable { follow(); vm.syncBlogInFeed(blog) }
        )
    }
}
