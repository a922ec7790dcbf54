/*
 * Picks the Blog whose list row shows the largest share of itself inside a LazyList viewport.
 * Visible items whose midpoint lies in the viewport get a visible percentage. They are ordered
 * highest first, with a comparator that breaks ties by offset. The winner's list index minus
 * indexOffset then selects the Blog.
 */
package com.zalnelix.lazylist

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import app.dto.resp.Blog

abstract class VisibleItemFinder {
    companion object {

        fun findMostVisibleItem(listState: LazyListState, blogList: List<Blog>, indexOffset: Int
        ): Blog? {
            val layoutInfo: LazyListLayoutInfo = listState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            val viewportStart = layoutInfo.viewportStartOffset
            val viewportEnd = layoutInfo.viewportEndOffset

            val visibilities = visibleItems.mapNotNull { item ->
                val itemStart = item.offset
                val itemEnd = itemStart + item.size
                // An item counts only when its midpoint lies inside the viewport
                val itemMid = (itemStart + itemEnd) / 2
                val inViewport = itemMid in viewportStart..viewportEnd
                if (inViewport) {
                    val start = itemStart.coerceAtLeast(viewportStart)
                    val end = itemEnd.coerceAtMost(viewportEnd)
                    // Clamping to the viewport edges keeps only the on-screen part. For example,
                    // an item at offset -50 with size 200 in viewport 0..1000 overlaps 150, which
                    // gives 75 percent.
                    val overlap = (end - start).coerceAtLeast(0)
                    val f = overlap.toFloat() / item.size
                    val p = f * 100
                    item.index to p
                } else null
            }.sortedWith(
                OffsetTieBreaker(compareByDescending { it.second }, visibleItems)
            )
            // Returns null when no item's midpoint is inside the viewport, which includes an empty
            // visible list.
            val mostVisible = visibilities.firstOrNull() ?: return null
            // With indexOffset 1, list index 3 maps to blogList[2]; a position outside blogList
            // gives null.
            return blogList.getOrNull(mostVisible.first - indexOffset)
        }

        // Highest visible percentage first; on a tie the item with the smaller offset wins
        private class OffsetTieBreaker(
            private val thenBy: Comparator<Pair<Int, Float>>,
            private val visibleItems: List<LazyListItemInfo>
        ) : Comparator<Pair<Int, Float>> {
            override fun compare(a: Pair<Int, Float>, b: Pair<Int, Float>): Int {
                val primary = thenBy.compare(a, b)
                if (primary != 0) {
                    return primary
                }
                // Offsets are looked up in the visible items by index, and an index that isn't
                // found counts as offset 0.
                val offsetA = visibleItems.firstOrNull { it.index == a.first }?.offset ?: 0
                val offsetB = visibleItems.firstOrNull { it.index == b.first }?.offset ?: 0
                return compareValues(offsetA, offsetB)
            }
        }
    }
}
