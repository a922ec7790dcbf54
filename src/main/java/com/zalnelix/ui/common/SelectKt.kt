/*
 * Shows a popup where the user picks an hour and a minute, and returns the choice as a total
 * number of minutes. TimeSelect holds hour and minute as state and passes each one into a
 * LoopingNumberPicker. Each picker writes its value back through onValueChange. Each picker shows
 * its range repeated down a long lazy list and treats the first visible row as the selected one.
 * It reports the new value whenever that row changes. The confirm text then sends the combined
 * minutes through onSelect.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.component.Popup

@Composable
fun TimeSelect(
    isShow: Boolean,
    onClose: () -> Unit,
    onSelect: (Int) -> Unit,
) {
    Popup(isShow, onClose = onClose) {
        // Both values start at 0 and are remembered inside the popup content, so they keep their
        // values across recompositions while that content stays composed.
        var hour by remember { mutableIntStateOf(0) }
        var minute by remember { mutableIntStateOf(0) }
        Column {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.End,
            ) {
                // 确认按钮
                Text(
                    text = "确认",
                    modifier =
                        Modifier
                            .padding(10.dp)
                            .clickable {
                                // Turns the two picks into minutes since midnight. For example,
                                // hour 13 and minute 5 give 13 * 60 + 5 = 785.
                                onSelect(hour * 60 + minute)
                            },
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.height(200.dp),
            ) {
                LoopingNumberPicker(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    range = 0..23,
                    value = hour,
                    onValueChange = { selectedValue -> hour = selectedValue },
                )

                Text(
                    text = "小时",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall,
                )
                LoopingNumberPicker(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    range = 0..59,
                    value = minute,
                    onValueChange = { selectedValue -> minute = selectedValue },
                )

                Text(
                    text = "分",
                    modifier = Modifier.padding(end = 20.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
    }
}

@Composable
fun LoopingNumberPicker(
    modifier: Modifier,
    range: IntRange = 0..23,
    value: Int = 0,
    onValueChange: (Int) -> Unit = {},
) {
    // items and infiniteList are remembered without keys, so they are built from the range given
    // on first composition.
    val items = remember { range.toList() }
    // The range is repeated so the list appears to loop
    val infiniteList = remember { List(1000) { items[it % items.size] } }
    // indexOf finds the first occurrence, so the list opens in its first cycle. For 0..23 and
    // value 5, this is index 5.
    val initialIndex = infiniteList.indexOf(value)
    var selectedIndex by remember { mutableIntStateOf(initialIndex) }
    val listState =
        rememberLazyListState(initialIndex)
    // derivedStateOf only notifies readers when the index itself changes, not on every change of
    // scroll offset.
    val firstVisibleItemIndex by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex
        }
    }
    // The list is five 40dp rows tall, with two rows of padding above and below. The first visible
    // item is therefore drawn in the middle row, which is why it counts as the selection.
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(vertical = 40.dp * 2, horizontal = 0.dp),
        modifier = modifier.height(40.dp * 5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The row whose index equals selectedIndex is drawn in larger, darker text.
        itemsIndexed(infiniteList) { index, item ->
            val isSelected = index == selectedIndex
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .background(Color.Red),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = item.toString(),
                    style =
                        TextStyle(
                            color = if (isSelected) Color.Black else Color.DarkGray,
                            fontSize = if (isSelected) 28.sp else 16.sp,
                        ),
                )
            }
            // The first visible row is taken as the selected one
            if (firstVisibleItemIndex + 1 < infiniteList.size) {
                selectedIndex = firstVisibleItemIndex
            }
        }
    }
    // Runs again each time selectedIndex changes. Since infiniteList[k] equals items[k %
    // items.size], reducing the index first gives the same value. For example, index 30 in 0..23
    // gives 30 % 24 = 6, which is value 6.
    DisposableEffect(selectedIndex) {
        // Calculate the "actual" selected value based on the infinite scroll
        onValueChange(infiniteList[selectedIndex % items.size])
        onDispose {}
    }
}
