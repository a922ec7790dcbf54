/*
 * Renders one entry of a lazy list of collection parts: a rounded, shadowed card with a thumbnail,
 * the part's name and a trailing arrow, then a vertical gap. LazyItemContent keeps the list and a
 * tap callback. Its itemContent function extends LazyItemScope, so it can only be called inside a
 * lazy list item block. Tapping a card passes that card's item to the callback.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.resp.CollectPartDto
import app.util.toDesignWidthDp as asDp
import app.util.clickableWithoutRipple
import com.zalnelix.ui.common.ImageHelper

class LazyItemContent(
    private val items: List<CollectPartDto>,
    private val tapCollect: (CollectPartDto) -> Unit
) {

    /**
     * The index must be within the bounds of items, because items[index] throws for any other
     * value.
     */
    @Composable
    fun LazyItemScope.itemContent(index: Int) {
        val item = items[index]
        Column {
            // The 61dp height includes the 0.5dp top and 1dp bottom padding. The shadow and the
            // click modifier come after that padding in the chain, so both apply only to the inner
            // area and not to the padding.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(61.dp)
                    .padding(top = 0.5.dp, bottom = 1.dp)
                    .shadow(5.dp, RoundedCornerShape(10.dp), false, spotColor = Color(0xFF111111))
                    .clickableWithoutRipple { tapCollect(item) },
                shape = RoundedCornerShape(10.dp),
            ) {
                // SpaceBetween puts the thumbnail-and-name group at the start and the arrow at the
                // end. The 15dp end padding keeps the arrow away from the card's edge.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(end = 15.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Spacer(modifier = Modifier.width(10.dp))
                        // The thumbnail is a 40dp square clipped to 8dp corners. ContentScale.Crop
                        // fills the square and trims any overflow.
                        Box(
                            modifier = Modifier
                                .size(40.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .paint(ImageHelper.rememberAsyncPainter(""), contentScale = ContentScale.Crop)
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(text = item.name, color = Color.Black, fontSize = 12.sp, fontWeight = FontWeight.Black)
                    }
                    ImageHelper.showSvgIcon(
                        path = "svg/arrow_r.svg",
                        contentDescription = "",
                        modifier = Modifier
                            .width(10.dp)
                            .height(16.dp),
                    )
                }
            }
            // This gap's height comes from 20 passed through toDesignWidthDp, while every size
            // inside the card is a fixed dp value.
            Spacer(modifier = Modifier.height(20.asDp()))
        }
    }
}
