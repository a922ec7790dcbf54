/*
 * Shows the four outside share targets of shareTargets in one horizontal row inside a bottom
 * dialog sheet, with a title above and a cancel row below. Each entry is drawn by
 * ShareBottomPopItemRenderer. The target callbacks are wrapped so that each also calls
 * onDismissBottomPopRequest, while the cancel row calls onDismissRequest instead.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.router.AppRouteActions

/** The outside share targets alone (WeChat, moments, QQ, QZone) in a bottom sheet; a tap on one closes it. */
@Composable
fun showShareBottomPop(
    showBottomSheet: Boolean,
    fontSpeed: Boolean,
    navCtl: AppRouteActions,
    onWeChatShareClick: () -> Unit,
    onWeChatMomentsClick: () -> Unit,
    onTencentShareClick: () -> Unit,
    onQQZoneShareClick: () -> Unit,
    onDismissRequest: () -> Unit,
    onDismissBottomPopRequest: () -> Unit,
) {
    Material3BottomDialogSheet(showBottomSheet, onDismissRequest) {
        Column(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("分享到", fontSize = 14.sp, modifier = Modifier.padding(horizontal = 16.dp))
            // The renderer takes the Composer and change flags itself; the unchecked cast lets
            // items call it as an ordinary composable item lambda, with the item index selecting
            // both the ShareImg and the callback.
            @Suppress("UNCHECKED_CAST")
            val shareItem = ShareBottomPopItemRenderer(
                shareTargets,
                { onWeChatShareClick(); onDismissBottomPopRequest() },
                { onWeChatMomentsClick(); onDismissBottomPopRequest() },
                { onTencentShareClick(); onDismissBottomPopRequest() },
                { onQQZoneShareClick(); onDismissBottomPopRequest() },
            ) as @Composable LazyItemScope.(Int) -> Unit
            // The count comes from shareTargets, the same list the renderer indexes, so every
            // index passed to the renderer has an entry.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { items(shareTargets.size, itemContent = shareItem) }
            Row(Modifier.fillMaxWidth().clickable(onClick = onDismissRequest).padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center) {
                Text("取消", color = MaterialTheme.colorScheme.onSurface)
            }
        }
    }
}
