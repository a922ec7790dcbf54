/*
 * Shows the latest search held in SearchViewModel, which is shared through the given store owner,
 * as two tabs over one lazy list. The screen only reads uiState, and the keyword becomes the
 * title. The switch between users and posts is local remembered state, so it is back on posts
 * whenever the screen re-enters composition. Tapping a user opens their page; tapping a post
 * stores it in CurrentBlogHolder and then opens its detail.
 */
package com.zalnelix.ui.discovery

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.video.CurrentBlogHolder
import com.zalnelix.viewModel.SearchViewModel

/** What a search found: the users and the posts that match the keyword SearchPage searched for. */
@Composable
fun SearchResultScreen(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    onBack: () -> Unit,
) {
    val searchViewModel: SearchViewModel = viewModel(viewModelStoreOwner)
    val state by searchViewModel.uiState.collectAsState()
    // false is the posts tab, so the screen opens on posts.
    val showUsers = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        commonTopBar(title = state.keyword, onBack = onBack)
        Row(Modifier.padding(horizontal = 12.dp)) {
            TextButton(onClick = { showUsers.value = false }) { Text("视频") }
            TextButton(onClick = { showUsers.value = true }) { Text("用户") }
        }
        // weight(1f) gives the list all the height left under the bar and the tabs.
        LazyColumn(Modifier.weight(1f)) {
            if (showUsers.value) {
                // The not-found line shows only once loading is over, so a search still running
                // shows a blank list rather than an empty result.
                if (state.userList.isEmpty() && !state.userLoading) item { Text("没有找到相关用户", Modifier.padding(16.dp)) }
                // The u and v prefixes keep a user key and a post key with the same id apart when
                // the tab switches.
                items(state.userList, key = { "u${it.id}" }) { user ->
                    Text(user.nickname, Modifier.fillMaxWidth().clickable { navActions.navigateToOtherPage(OtherPageParam(user.id)) }.padding(16.dp))
                }
            } else {
                if (state.videoList.isEmpty() && !state.videoLoading) item { Text("没有找到相关作品", Modifier.padding(16.dp)) }
                items(state.videoList, key = { "v${it.id}" }) { blog ->
                    Text(blog.content, Modifier.fillMaxWidth().clickable {
                        // The route carries only the id and an empty uuid, so the post itself is
                        // left in the holder before navigating.
                        CurrentBlogHolder.setBlog(blog)
                        navActions.navigateToBlogDetails(blog.id, "", uuid = "")
                    }.padding(16.dp))
                }
            }
        }
    }
}
