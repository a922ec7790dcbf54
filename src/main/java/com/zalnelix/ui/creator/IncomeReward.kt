/*
 * Shows a paged list of rewards a user has received, driven by the state of a WalletTipViewModel.
 * IncomeReward collects that state and starts a first load with cursor 0 when it enters
 * composition. It watches the LazyColumn through snapshotFlow and asks for the next page when the
 * last row is visible, no load is running and more pages exist. Each page is keyed by the
 * createTime of the last loaded reward. The list shows one row per reward plus a footer, and
 * tapping a row stores that reward in the view model before navigating to its detail screen.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.listFootView
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.wallet.WalletTipViewModel
import app.dto.resp.OutRewardDto
import app.message.ResultStatus
import app.util.clickableWithoutRipple
import app.util.pickItemPrice
import wallet.RewardDetailsState

@Composable
fun IncomeReward(
    navController: AppRouteActions,
    userId: Long,
    viewModelProvider: ViewModelProvider
) {
    // ViewModelProvider returns the instance already held for its owner, or creates one, so later
    // calls share the same state.
    val viewModel = viewModelProvider[WalletTipViewModel::class]
    val uiState = viewModel.state.collectAsState()
    val listState = rememberLazyListState()

    // The lambda reads the state through uiState only when it runs, so it does not need to be
    // rebuilt when the list changes.
    val loadMore = remember(viewModel, userId, uiState) {
        { loadMoreRewards(viewModel, userId, uiState) }
    }
    val onRefresh = remember(userId, viewModel) {
        { refreshRewards(viewModel, userId) }
    }

    // Load the next page once the last item becomes visible
    LaunchedEffect(
        listState,
        currentState(uiState).hasMore,
        currentState(uiState).isRefreshing,
        currentState(uiState).isLoadingMore
    ) {
        // snapshotFlow emits only when the value changes. The effect restarts whenever one of its
        // key flags changes, which makes it check visibility again after a load ends while the
        // last row is still on screen.
        snapshotFlow { isLastItemVisible(listState) }.collect { shouldLoad ->
            if (shouldLoad && !currentState(uiState).isRefreshing &&
                !currentState(uiState).isLoadingMore && currentState(uiState).hasMore
            ) {
                loadMore()
            }
        }
    }

    // A Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { onRefresh() }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.spacing_16)),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_25)),
    ) {
        buildRewardList(uiState, viewModel, navController, this)
    }
}

private fun currentState(uiState: State<RewardDetailsState>) = uiState.value

private fun isLastItemVisible(listState: LazyListState): Boolean {
    val layoutInfo = listState.layoutInfo
    val visibleItems = layoutInfo.visibleItemsInfo
    // The footer item is always present, so it is the last index. For example, 12 rewards plus the
    // footer give 13 items, and seeing index 12 returns true. With no rewards, seeing the footer
    // alone at index 0 also returns true.
    return visibleItems.isNotEmpty() && visibleItems.last().index == layoutInfo.totalItemsCount - 1
}

private fun loadMoreRewards(vm: WalletTipViewModel, userId: Long, uiState: State<RewardDetailsState>) {
    vm.setRefreshing(true)
    // The cursor is the createTime of the oldest loaded reward. An empty list falls back to 0L,
    // the same cursor that refresh uses.
    val lastUpdateTime = currentState(uiState).rewardList.lastOrNull()?.createTime ?: 0L
    // The refreshing flag set above is cleared only when loadTipsByBlog invokes this completion
    // callback.
    vm.loadTipsByBlog(userId, lastUpdateTime) { onLoadMoreFinished(vm) }
}

private fun onLoadMoreFinished(vm: WalletTipViewModel) {
    vm.setRefreshing(false)
}

private fun refreshRewards(vm: WalletTipViewModel, userId: Long) {
    vm.setLoading(true)
    // Cursor 0L requests the first page. This path sets the loading flag, while paging sets the
    // refreshing flag.
    vm.loadTipsByBlog(userId, 0L) { onRefreshFinished(vm) }
}

private fun onRefreshFinished(vm: WalletTipViewModel) {
    vm.setLoading(false)
}

private fun buildRewardList(
    uiState: State<RewardDetailsState>,
    vm: WalletTipViewModel,
    navController: AppRouteActions,
    scope: LazyListScope,
) {
    val list = currentState(uiState).rewardList
    // Rows are keyed by reward id so they keep their identity as pages are added. LazyColumn
    // rejects duplicate keys, so the same id must not appear twice in rewardList.
    scope.itemsIndexed(list, key = { _, item -> rewardKey(item) }) { _, item ->
        RewardItemRenderer(vm, navController, item)
    }
    // Adding the footer last makes it the item that isLastItemVisible compares against.
    scope.item { statusItem(uiState) }
}

private fun rewardKey(item: OutRewardDto): Any {
    return item.id
}

@Composable
private fun statusItem(uiState: State<RewardDetailsState>) {
    // There are three cases: more pages while loading shows the loading footer, more pages while
    // idle leaves an empty box, and no more pages shows the NoData footer.
    if (currentState(uiState).hasMore) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Companion.Center,
        ) {
            if (currentState(uiState).isLoadingMore) {
                listFootView(true, ResultStatus.Default, tryAgain = {})
            }
        }
    } else {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Companion.Center,
        ) {
            listFootView(true, ResultStatus.NoData, tryAgain = {})
        }
    }
}

@Composable
private fun RewardItemRenderer(
    vm: WalletTipViewModel,
    navController: AppRouteActions,
    item: OutRewardDto,
) {
    RewardListItem(item) {
        selectReward(item, vm, navController)
    }
}

private fun selectReward(
    item: OutRewardDto,
    vm: WalletTipViewModel,
    navController: AppRouteActions,
) {
    // The reward is handed to the view model before navigation starts.
    vm.setTipDto(item)
    AppRouteActions(navController).navigateToRewardDetails(item.id)
}

@Composable
fun RewardListItem(rewardItem: OutRewardDto, itemClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clickableWithoutRipple {
                itemClick.invoke()
            },
        verticalAlignment = Alignment.Companion.CenterVertically,
    ) {
        // The Box stacks the badge on the avatar. The offset moves the badge 2dp right and 4dp
        // down, past the avatar's corner.
        Box {
            AsyncImage(
                model = rewardItem.userProfile,
                contentDescription = "",
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape),
            )
            // Reward badge over the avatar's bottom-end corner
            Image(
                painter = painterResource(R.mipmap.ic_reward_corner_mark),
                contentDescription = "",
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.Companion.BottomEnd)
                    .offset(2.dp, 4.dp),
            )
        }
        Spacer(Modifier.size(10.dp))
        // weight(1f) gives this column all of the leftover width, which keeps the cover image at
        // the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = rewardItem.userNickname,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
            )
            Spacer(Modifier.size(4.dp))
            Row {
                // A fixed label is followed by the price that pickItemPrice returns for this
                // reward.
                Text(
                    text = "打赏了你${rewardItem.pickItemPrice()}",
                    style = MaterialTheme.typography.labelMedium.copy(),
                )
                Spacer(Modifier.size(8.dp))
                // The same createTime also serves as the paging cursor in loadMoreRewards.
                Text(
                    text = DisplayFormatter.formatRelativeTime(rewardItem.createTime),
                    style = MaterialTheme.typography.labelMedium.copy(),
                )
            }
        }
        AsyncImage(
            model = rewardItem.blogCover,
            contentDescription = "",
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
    }
}
