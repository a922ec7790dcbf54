/*
 * Renders the footer row of a paged list for three load states. While loading it shows a loading
 * message. With no data it shows a caption between two dividers. Once everything is loaded it
 * shows a small dot between two dividers. The row always fills the width, has 20 dp of vertical
 * padding and centers its content. When a LazyListState is passed during loading, the footer also
 * scrolls the list toward its end so the loading text comes into view.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import app.ui.shape.CornerShapes
import com.zalnelix.R

@Composable
fun WeLoadMore(
    modifier: Modifier = Modifier,
    state: LoadMoreState = LoadMoreState.LOADING,
    listState: LazyListState? = null // 可选的LazyListState
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        when (state) {
            LoadMoreState.LOADING -> {
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.data_is_loading),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp
                )
                // 滚动到列表末尾
                if (listState != null) {
                    // The Unit key runs this effect once while the LOADING branch stays in
                    // composition. Switching to another state and back to LOADING starts it again.
                    LaunchedEffect(Unit) {
                        listState.scrollToItem(listState.layoutInfo.totalItemsCount)
                    }
                }
            }


            LoadMoreState.EMPTY_DATA -> {
                // Each divider has weight 1f, so the two split the leftover width equally and the
                // middle content stays centered.
                WeDivider(Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.no_data),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
                WeDivider(Modifier.weight(1f))
            }

            LoadMoreState.ALL_LOADED -> {
                WeDivider(Modifier.weight(1f))

                // A 4 dp dot with 8 dp of space on each side marks the end of the list between the
                // two dividers.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(4.dp)
                        .background(
                            color = MaterialTheme.colorScheme.surfaceVariant,
                            shape = CornerShapes.rounded
                        )
                )

                WeDivider(Modifier.weight(1f))
            }
        }
    }
}
