/*
 * A generic Compose list with pull-to-refresh and load-on-scroll paging, where the caller owns the
 * items and every loading flag. A pull gesture reaches onRefresh through the pull-refresh state,
 * while an effect watches the shared list state and calls onLoadMore once the last row is on
 * screen. The body shows either centered empty text or the rows plus one footer row, with the
 * refresh indicator overlaid at the top.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import logging.LogTag
import logging.Logger
import app.message.ResultStatus
import theme.hintTextColor
import com.zalnelix.ui.common.listFootView as ResultStatusView

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> RefreshLoadList(
    items: List<T>,
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(0.dp),
    emptyText: String = "暂无数据",
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    itemContent: @Composable (T, Int) -> Unit
) {
    // Shared by the LazyColumn and the bottom-detection effect; remembered so the scroll position
    // survives recomposition.
    val listState = rememberLazyListState()
    // Calls onRefresh when a pull is released past the threshold; isRefreshing only drives the
    // indicator, so the caller has to clear it.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh
    )
    // The collector reads the flags as captured values, so they are keys; each change restarts the
    // effect, and the new snapshotFlow emits the current bottom state at once, so a footer still
    // visible after a page loads starts another load without scrolling.
    LaunchedEffect(listState, hasMore,isRefreshing, isLoadingMore) {
        // Emits whether the last item of the list is visible
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val visibleItemsInfo = layoutInfo.visibleItemsInfo
            // No visible rows, as when the empty text replaces the list, count as not at the
            // bottom.
            if (visibleItemsInfo.isEmpty()) {
                false
            } else {
                val lastVisibleItem = visibleItemsInfo.last()
                // totalItemsCount includes the footer row, so with 10 items the count is 11 and
                // this is true only when index 10, the footer, is visible.
                lastVisibleItem.index == layoutInfo.totalItemsCount - 1
            }
        }.collect { isAtBottom: Boolean ->
            Logger.d(LogTag.HTTP, "触发加载更多111"+",isAtBottom:"+isAtBottom+" !isRefreshing:"+!isRefreshing+" !isLoadingMore:"+!isLoadingMore+" && hasMore:"+hasMore)
            // snapshotFlow emits only on change, so staying at the bottom triggers one load per
            // effect run; the guards stop overlapping requests and stop at the last page.
            if (isAtBottom &&  !isRefreshing &&  !isLoadingMore && hasMore) {
                Logger.d(LogTag.HTTP, "触发加载更多222")
                onLoadMore()
            }
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        if (items.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = emptyText,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = hintTextColor
                    )
                )
            }
        } else {
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = verticalArrangement,
            ) {
                itemsIndexed(items) { index, item ->
                    itemContent(item, index)
                }

                // Footer: loading indicator while more items are loading, no-data state at the end
                item {
                    // With more pages, the footer shows a spinner only while loading and is
                    // otherwise an empty box.
                    if (hasMore) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            if (isLoadingMore) {
                                ResultStatusView(
                                    showLoading = true,
                                    resultStatus = ResultStatus.Default,
                                    onRetry = {}
                                )
                            }
                        }
                    } else {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            ResultStatusView(
                                showLoading = true,
                                resultStatus = ResultStatus.NoData,
                                onRetry = {}
                            )
                        }
                    }
                }
            }

        }

        // Declared after the content so it draws above it in the Box.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
