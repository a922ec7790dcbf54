/*
 * Draws the footer shown under a paged list, which reports the loading state and offers a retry
 * tap. ListFootView picks what to show from its ResultStatus: a spinner only while loading, then a
 * text line for every status. listFootView takes any of several parameter names and forwards them
 * to ListFootView. For each value, the first non-null argument in its elvis chain wins. If nothing
 * is passed, it shows the footer in the Default (loading) state with a no-op retry, so
 * listFootView(noMore = false) hides the footer completely.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalnelix.StringResourceIds

import app.message.ResultStatus
import androidx.compose.ui.graphics.Color

/// 列表底部view，显示加载中或加载失败
/// [loaded]：是否需要显示加载状态view
/// [loadResp]：加载状态
@Composable
fun ListFootView(
    loaded: Boolean,
    loadResp: ResultStatus,
    tryAgain: () -> Unit
) {
    // When loaded is false nothing is composed, so the footer takes no space, not even the 30 dp
    // bottom gap.
    if (loaded) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tap is enabled only for Fail and TimeOut, so taps during loading, success or
            // NoData do not call tryAgain. clickable comes before padding, so the tap area
            // includes the 10 dp top and 5 dp bottom padding.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        enabled = loadResp == ResultStatus.Fail || loadResp == ResultStatus.TimeOut,
                        onClick = tryAgain
                    )
                    .padding(0.dp, 10.dp, 0.dp, 5.dp)
            ) {
                // Only the Default state adds the 30 dp spinner and its 20 dp gap before the text;
                // every other status shows the text alone, centred in the row.
                when (loadResp) {
                    ResultStatus.Default -> {
                        CircularProgressIndicator(
                            modifier = Modifier.size(30.dp),
                        )
                        Spacer(modifier = Modifier.width(20.dp))
                    }
                    else -> {}
                }
                // This when is an expression with no else branch, so it must name every
                // ResultStatus value; a new status will not compile until it gets a string here.
                Text(
                    text = when (loadResp) {
                        ResultStatus.Success -> stringResource(StringResourceIds.load_success)
                        ResultStatus.Fail -> stringResource(StringResourceIds.load_fail_network_err)
                        ResultStatus.Default -> stringResource(StringResourceIds.data_is_loading)
                        ResultStatus.TimeOut -> stringResource(StringResourceIds.load_fail_network_time_out)
                        ResultStatus.NoData -> stringResource(StringResourceIds.reached_bottom)
                    },
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = Color.Gray,
                        fontSize = 12.sp
                    ),
                )
            }
            // Keeps 30 dp of empty space below the status row whenever the footer is shown.
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

/**
 * ListFootView under the names the list pages call it with: whether to show it
 * (loaded/noMore/loadMore/isThereMoreData/isFooter), the status (loadResp/status/resultStatus) and the
 * retry (tryAgain/retryCall/emptyClick/onRetryClicked).
 */
@Composable
fun listFootView(
    loaded: Boolean? = null,
    loadResp: ResultStatus? = null,
    tryAgain: (() -> Unit)? = null,
    noMore: Boolean? = null,
    loadMore: Boolean? = null,
    isThereMoreData: Boolean? = null,
    isFooter: Boolean? = null,
    status: ResultStatus? = null,
    resultStatus: ResultStatus? = null,
    retryCall: (() -> Unit)? = null,
    emptyClick: (() -> Unit)? = null,
    onRetryClicked: (() -> Unit)? = null,
    showLoading: Boolean? = null,
    onRetry: (() -> Unit)? = null,
) = ListFootView(
    loaded = loaded ?: noMore ?: loadMore ?: isThereMoreData ?: isFooter ?: showLoading ?: true,
    loadResp = loadResp ?: status ?: resultStatus ?: ResultStatus.Default,
    tryAgain = tryAgain ?: retryCall ?: emptyClick ?: onRetryClicked ?: onRetry ?: {}
)
