/*
 * Shows AMap POI search results in three cases: nothing while the list is null, a centred "no
 * results" message when it is empty, and otherwise a padded lazy column whose rows are built by
 * PoiLazyColumnContent. The click callback is wrapped in State and passed down, so rows call
 * whichever callback was supplied most recently.
 */
package com.zalnelix.ui.gdmap

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.amap.api.services.core.PoiItemV2

@Composable
fun DragDropPoiResultList(list: List<PoiItemV2>?, onItemClick: (PoiItemV2) -> Unit) {
    // Without this, rows would keep calling the callback from the composition that created them;
    // the State always holds the latest one.
    val onItemClickState = rememberUpdatedState(onItemClick)

    Box(modifier = Modifier.fillMaxWidth()) {
        // Null and empty are handled apart: null means no search has run yet, while empty means a
        // search returned nothing.
        if (list == null) {
            // 数据未初始化：界面不显示任何内容
        } else if (list.isEmpty()) {
            // 数据是空的：显示空提示
            Text(
                text = "没有搜索到结果",
                style = TextStyle(color = Color(0xFF555556), fontSize = 15.sp),
                modifier = Modifier.padding(15.dp)
                    .align(Alignment.Center)
            )
        } else {
            // 正常：显示列表

            LazyColumn(
                contentPadding = PaddingValues(15.dp),
                modifier = Modifier.fillMaxWidth()
            ) {
                // The helper is not an extension function, so the LazyListScope receiver is passed
                // in explicitly as this.
                PoiLazyColumnContent(list, onItemClickState, this)
            }
        }
    }
}

private fun PoiLazyColumnContent(
    list: List<PoiItemV2>,
    onItemClickState: State<(PoiItemV2) -> Unit>,
    lazyColumnScope: LazyListScope
) {
    // The delegate reads the State only when the row's click lambda runs, so a click uses the
    // current callback.
    val onItemClick by onItemClickState
    // Rows are keyed by poiId, and Compose requires keys to be unique within a lazy list. The null
    // contentType puts every row in one type, and each POI maps cityName to subtitle, adName to
    // address and snippet to note.
    lazyColumnScope.items(
        count = list.size,
        key = { index-> list[index].poiId },
        contentType = { null },
        itemContent = { index ->
            val poi = list[index]
            MapPoiItem(
                title = poi.title,
                subtitle = poi.cityName,
                address = poi.adName,
                note = poi.snippet,
                onItemClick = { onItemClick(poi) } )
        }
    )
}
