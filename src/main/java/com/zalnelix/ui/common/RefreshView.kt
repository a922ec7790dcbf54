/*
 * Wraps content in a pull-to-refresh container. A pull that triggers refresh launches a coroutine
 * that sets the refreshing flag, runs the caller's suspend onRefresh, then holds the flag for
 * another 500 ms. The pull state's progress is animated into a downward pixel offset applied to
 * the content box.
 */
package com.zalnelix.ui.common

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * pullRefresh and rememberPullRefreshState come from the experimental Material pull-refresh API,
 * so the opt-in is required.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RefreshView(
    modifier: Modifier = Modifier,
    onRefresh: (suspend () -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // Refresh coroutines run in this composition-bound scope and are cancelled when RefreshView
    // leaves composition.
    val refreshScope = rememberCoroutineScope()
    // remember keeps the flag across recompositions; passing it to rememberPullRefreshState tells
    // the pull state whether a refresh is running.
    var refreshing: Boolean by remember { mutableStateOf(false) }
    // Keeps the indicator visible at least 500 ms after the refresh callback returns
    fun refresh() = refreshScope.launch {
        refreshing = true
        // A null onRefresh skips straight to the delay, so the flag still stays true for 500 ms.
        onRefresh?.invoke()
        delay(500)
        refreshing = false
    }
    val state = rememberPullRefreshState(refreshing, ::refresh)
    //刷新View状态
    Box(
        modifier = modifier
            .fillMaxHeight()
            .pullRefresh(state),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp,20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
        }
        //刷新动画
        val animateRefreshOffset: Int by animateIntAsState(
            targetValue = (state.progress * 100).toInt(),
            label = "ScrollViewRefreshOffsetYAnimation"
        )
        // The offset is in pixels, not dp: progress 0.5 gives 50 px, and an over-pull with
        // progress 1.5 gives 150 px.
        val refreshOffset: Modifier = Modifier
            .matchParentSize()
            .offset {
                // The animated value is read inside the offset lambda, so the content slides back
                // to 0 as progress returns to zero.
                IntOffset(0,(animateRefreshOffset))
            }
        //内容view
        Box(
            modifier = refreshOffset,
            content = content
        )
    }
}
