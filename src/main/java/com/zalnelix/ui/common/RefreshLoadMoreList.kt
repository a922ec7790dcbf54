/*
 * Wraps a lazy column in a pull-to-refresh box and adds one footer item after the rows. A snapshot
 * flow watches whether the last laid-out item is that footer. When it is, the flow calls
 * loadMoreAction if more pages exist and neither a refresh nor a page load is running. The caller
 * owns all paging state: isRefreshing, isLoadingMore and hasMore come in as parameters, and the
 * list only reports refresh and end-of-list events back.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.message.ResultStatus

/**
 * A pull-to-refresh list of [items]: reaching its end asks [loadMoreAction] for the next page while [hasMore] and no
 * load runs; without items it shows [emptyMessage].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T> RefreshLoadMoreList(
    items: List<T>,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    emptyMessage: String = "",
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    isLoadingMore: Boolean,
    hasMore: Boolean,
    loadMoreAction: () -> Unit,
    itemContent: @Composable (T, Int) -> Unit,
) {
    val listState = rememberLazyListState()
    val refreshState = rememberPullRefreshState(isRefreshing, onRefresh)
    // The effect restarts whenever hasMore or either loading flag changes, so a list still
    // scrolled to its end asks again once a load finishes; snapshotFlow itself emits only when
    // atEnd changes.
    LaunchedEffect(listState, hasMore, isRefreshing, isLoadingMore) {
        snapshotFlow {
            val visible = listState.layoutInfo.visibleItemsInfo
            // totalItemsCount counts the footer, so with 20 rows it is 21 and atEnd holds once
            // index 20 is laid out; an empty list with hasMore asks for a page as soon as it is
            // laid out, unless a refresh runs.
            visible.isNotEmpty() && visible.last().index == listState.layoutInfo.totalItemsCount - 1
        }.collect { atEnd ->
            if (atEnd && hasMore && !isRefreshing && !isLoadingMore) loadMoreAction()
        }
    }
    Box(modifier = Modifier.fillMaxSize().pullRefresh(refreshState)) {
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize(), verticalArrangement = verticalArrangement) {
            itemsIndexed(items) { index, item -> itemContent(item, index) }
            item {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // The first matching branch wins, so the empty message hides the loading and
                    // no-more footers; when no branch matches, the footer is an empty box.
                    when {
                        items.isEmpty() && !isRefreshing -> Text(emptyMessage)
                        isLoadingMore -> listFootView(true, ResultStatus.Default)
                        !hasMore -> listFootView(true, ResultStatus.NoData)
                    }
                }
            }
        }
        // Drawn after the list, the indicator sits on top of the rows at the top centre.
        PullRefreshIndicator(isRefreshing, refreshState, Modifier.align(Alignment.TopCenter))
    }
}
