/*
 * Builds the history screen from HistoryViewModel state. On entry it starts both history loads.
 * The currentTabIndex stored in the view model picks between a post grid and a user list. Tapping
 * a post opens its details through AppRouteActions. Tapping a user opens their page with the id,
 * avatar and nickname from the history entry.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.util.clickableWithoutRipple as noRippleClickable
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.component.MediaGrid
import com.zalnelix.viewModel.HistoryViewModel

/**
 * The browsing history: the posts the user viewed (a grid) and the users whose pages they opened,
 * each newest first as [HistoryViewModel] reads them from the watch history.
 */
@Composable
fun BrowserHistoryPage(
    animScope: SharedTransitionScope,
    scope: AnimatedContentScope,
    actions: AppRouteActions,
    owner: ViewModelStoreOwner,
) {
    // The view model is scoped to owner's store, so the same instance, and with it the chosen tab,
    // is returned on every recomposition and to anything else using that owner.
    val historyVm: HistoryViewModel = viewModel(owner)
    val state by historyVm.state.collectAsState()
    // The application instance, not the composition's context, is what both loads receive.
    val app = getApplicationInstance()

    // The Unit key runs both loads once per entry into composition. Coming back to the page after
    // it has left composition runs them again.
    LaunchedEffect(Unit) {
        // setLoading(false) is the completion callback of the post history load, so only that load
        // clears the loading flag.
        historyVm.loadHistory(context = app) { historyVm.setLoading(false) }
        historyVm.loadUserHistory(true, app)
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", Modifier.noRippleClickable { actions.navigateBack() }, style = MaterialTheme.typography.bodyMedium)
            Text("浏览记录", Modifier.padding(start = 16.dp), style = MaterialTheme.typography.titleMedium)
        }
        Row(Modifier.fillMaxWidth().padding(16.dp, 4.dp)) {
            // A tab's index is its position in this list: 0 for posts and 1 for users. setType
            // stores the index, and the tab equal to currentTabIndex gets the titleSmall style.
            listOf("帖子", "用户").forEachIndexed { index, title ->
                Text(
                    title,
                    Modifier.padding(end = 24.dp).noRippleClickable { historyVm.setType(index) },
                    style = if (state.currentTabIndex == index) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium
                )
            }
        }
        // Any index other than 0 shows the user list.
        if (state.currentTabIndex == 0) {
            // Scrolling for the grid comes from this Column's verticalScroll, not from a lazy
            // list.
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                MediaGrid(state.historyList.toList(), pageType = EmptyStateType.NO_HISTORY) { blog ->
                    actions.navigateToBlogDetails(blogId = blog.id, shareKey = "", uuid = blog.uuid)
                }
            }
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // An empty user list adds one item,
                // BrowsHistoryPageSingletons.noHistoryItemLambda. The items call that follows then
                // adds nothing.
                if (state.userList.isEmpty()) item(content = BrowsHistoryPageSingletons.noHistoryItemLambda)
                // User ids become LazyColumn keys, so they must be unique in userList.
                items(state.userList.toList(), key = { it.id }) { user ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .noRippleClickable { actions.navigateToOther(OtherPageParam(user.id, user.profile, user.nickname)) }
                            .padding(16.dp, 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AvatarWithShadow(user.profile, size = 44, showNotice = false)
                        Text(user.nickname, Modifier.padding(start = 12.dp), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}
