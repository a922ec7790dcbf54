/*
 * Shows the prize pool page as a scrolling list of reward tasks. PrizePool builds a fixed list of
 * five PrizeTask entries in place and passes each one through a LazyColumn to PrizePoolTaskItem.
 * Each row puts the task name and a relative time on the left, and the price with a caption on the
 * right. The list is not remembered, so it is rebuilt on every recomposition.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.utils.DisplayFormatter
import account.PrizePoolTaskItem as PrizeTask

@Composable
fun PrizePool() {
    // Every entry gets the same time value, so all rows show the same relative time.
    val prizePool = arrayListOf(
        PrizeTask().apply {
            taskName = "累计发布20个视频"
            price = 50
            time = 1763439284717
        },
        PrizeTask().apply {
            taskName = "获得1000个点赞"
            price = 66
            time = 1763439284717
        },
        PrizeTask().apply {
            taskName = "连续登录90天"
            price = 60
            time = 1763439284717
        },
        PrizeTask().apply {
            taskName = "累计发布10个视频"
            price = 20
            time = 1763439284717
        },
        PrizeTask().apply {
            taskName = "连续登录30天"
            price = 30
            time = 1763439284717
        }
    )
    // Outer padding and the gap between rows both come from dimension resources rather than fixed
    // dp values.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(R.dimen.spacing_16)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_25))
    ) {
        // No key is given, so rows are tracked by their position in the list.
        items(prizePool) {
            PrizePoolTaskItem(it)
        }
    }
}

@Composable
fun PrizePoolTaskItem(item: PrizeTask) {
    // SpaceBetween pushes the two columns to opposite edges of the full-width row, and
    // CenterVertically lines them up on their middles.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(
                text = item.taskName,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = DisplayFormatter.formatRelativeTime(item.time),
                style = MaterialTheme.typography.bodyMedium.copy()
            )
        }
        // End alignment keeps the price and its caption flush with the row's right edge, whatever
        // their widths.
        Column(
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = "¥${item.price}",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.width(4.dp))
            Text(
                text = "发放奖金",
                style = MaterialTheme.typography.bodyMedium.copy()
            )
        }
    }
}
