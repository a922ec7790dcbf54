/*
 * Shows a paged list of reward records the user has given, backed by the state flow of
 * WalletTipViewModel. The refresh and load-more actions both call loadMyTips with a createTime
 * cursor and set a loading flag on the view model before the call. The completion callback clears
 * that flag. The first page loads once when the screen opens. Tapping a row stores that record in
 * the view model and then navigates to the details route with the record's id.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.RefreshLoadMoreList
import com.zalnelix.ui.common.CachedImage as RemoteImage
import com.zalnelix.ui.chat.UserAvatar
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.wallet.WalletTipViewModel
import app.util.clickableWithoutRipple
import wallet.RewardHistoryBeam as RewardRecord

@Composable
fun RewardDetailsListPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // The provider hands back the instance held in its store, so the loaded list and flags outlive
    // recomposition of this screen.
    val viewModel = viewModelProvider[WalletTipViewModel::class.java]
    val stateFlow = viewModel.state.collectAsState()
    // Loads the next page, starting after the last loaded record
    val loadMoreAction: () -> Unit = remember (viewModel, stateFlow) {{
        viewModel.setLoading(true)
        // The lambda reads stateFlow.value when it runs, not when it was remembered, so the cursor
        // is the createTime of the newest last record. An empty list falls back to 0, which is the
        // same request that refresh sends.
        viewModel.loadMyTips(stateFlow.value.rewardHistoryList.lastOrNull()?.createTime ?: 0) {
            viewModel.setLoading(false)
        }
    }}

    // A cursor of 0 asks for the list from the start, and only the refreshing flag is set and then
    // cleared, so the load-more indicator is left alone.
    val refreshAction: () -> Unit = remember(viewModel) {{
        viewModel.setRefreshing(true)
        viewModel.loadMyTips(0) {
            viewModel.setRefreshing(false)
        }
    }}

    // The Unit key makes the effect start once when the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        refreshAction()
    }
    Scaffold(
        modifier = Modifier.navigationBarsPadding().statusBarsPadding(),
        topBar = {
            commonTopBar(
                title = "打赏明细",
                onBack = {
                    AppRouteActions(navHostController).navigateBack()
                },
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding)
        ) {
            // Reading the state here makes this content recompose whenever the list, the flags or
            // hasMore change.
            val uiState = stateFlow.value
            RefreshLoadMoreList<RewardRecord>(
                items = uiState.rewardHistoryList,
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_25)),
                emptyMessage = "暂无打赏记录",
                isRefreshing = uiState.isRefreshing,
                onRefresh = refreshAction,
                isLoadingMore = uiState.isLoadingMore,
                hasMore = uiState.hasMore,
                loadMoreAction = loadMoreAction,
                itemContent = { item, index ->
                    Reword_Record_item(item) {
                        // The full record is put on the view model before navigating, because the
                        // route itself carries only item.id.
                        viewModel.setTipDto(item)
                        AppRouteActions(navHostController).navigateToRewardDetails(item.id)
                    }
                },
            )
        }
    }
}

@Composable
fun Reword_Record_item(item: RewardRecord, itemClick: () -> Unit) {
    Row (
        modifier = Modifier.Companion.padding(horizontal = 16.dp)
            .clickableWithoutRipple { itemClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        UserAvatar(
            item.toUserProfile,
            40.dp,
        )

        Spacer(modifier = Modifier.size(
            dimensionResource(R.dimen.spacing_8)
        ))

        Column {
            Text(text = item.toUserNickname, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold))
            Spacer(modifier = Modifier.size(
                dimensionResource(R.dimen.spacing_4)
            ))
            Row {
                // The price is divided as a float, so a price of 1250 shows as 12.5 and a price of
                // 100 shows as 1.0.
                Text(text = "你打赏了TA" + item.price / 100f + "元", style = MaterialTheme.typography.bodySmall)
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = DisplayFormatter.formatRelativeTime(item.createTime), style = MaterialTheme.typography.bodySmall)
            }
        }
        // The weighted spacer takes up all the leftover row width, which pushes the cover image to
        // the trailing edge.
        Spacer(modifier = Modifier.weight(1f))
        RemoteImage(
            imageUrl = item.blogCover,
            modifier = Modifier.size(40.dp).clip(RoundedCornerShape(4.dp))
        )
    }
}
