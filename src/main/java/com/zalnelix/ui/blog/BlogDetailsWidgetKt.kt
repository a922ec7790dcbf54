/*
 * Two clickable card rows for a blog detail screen: one shows how many people gave a tip, the
 * other invites the reader to write a comment. Both use the same layout: a full-width rounded card
 * with 10dp of vertical padding that forwards every tap to the caller's callback without a ripple.
 * Inside the card, a 44dp icon tile and a text box are stacked in one Box, not placed in a Row.
 * The text box's 52dp start padding is what keeps the text clear of the icon.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.shape.CornerShapes
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple
import com.zalnelix.MipmapRes
import com.zalnelix.ui.common.showSvgIcon

@Composable
fun DetailsTips(
    count : Int,
    click : () -> Unit) {
    // The clip comes before the background so the fill follows the card's rounded shape. If the
    // two are swapped, the colour would paint square corners outside the curve.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 10.dp, bottom = 10.dp)
        .clip(CornerShapes.card)
        .background(color = Color(0xFFFFFCF3))
        .clickableWithoutRipple {
            click.invoke()
        }
    ) {
        // The Column only anchors the icon tile at the vertical centre of the start edge. The
        // card's height is the larger of this 44dp tile and the text box.
        Column(modifier = Modifier.align(Alignment.CenterStart)) {
            Box(modifier = Modifier
                .size(44.dp)
                .background(color = Color(0xFFFFF4D5), shape = CornerShapes.card)
                .padding(8.dp)
            ) {
                Image(painter = painterResource(MipmapRes.reword_icon), contentDescription = "打赏", Modifier.size(28.dp))
            }
        }
        // The 52dp start padding is the 44dp tile plus an 8dp gap. The text box overlaps the icon
        // inside the same Box, so shrinking this padding would draw text over the icon.
        Box(
            modifier = Modifier.padding(52.dp, 12.dp, 16.dp, 12.dp).fillMaxWidth()
        ) {
            // The count is shown as given, so 3 renders as "3 人打赏". It has no cap and no special
            // case for zero.
            Text(
                text = "$count 人打赏",
                modifier = Modifier.align(Alignment.CenterStart),
                style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFFC97A2D))
            )
        }
    }
}

@Composable
fun DetailsCommentHint(click : () -> Unit) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 10.dp, bottom = 10.dp)
        .clip(CornerShapes.card)
        .background(MaterialTheme.colorScheme.surface)
        .clickableWithoutRipple {
            click.invoke()
        }
    ) {
        Column(modifier = Modifier.align(Alignment.CenterStart)) {
            // Unlike the tip card's tinted tile, this tile uses the same surface colour as the
            // card, so the tile itself does not stand out.
            Box(modifier = Modifier
                .size(44.dp)
                .background(color = MaterialTheme.colorScheme.surface, shape = CornerShapes.card)
                .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                // The icon is tinted with the primary content colour so it matches the prompt text
                // beside it.
                showSvgIcon("svg/ic_blog_details_write.svg", modifier = Modifier.size(16.dp), tint = ExtendedTheme.colors.contentPrimary)
            }
        }
        Box(
            modifier = Modifier.padding(52.dp, 12.dp, 16.dp, 12.dp).fillMaxWidth()
        ) {
        Text(
            text = "说点什么",
            modifier = Modifier.align(Alignment.CenterStart),
            style = MaterialTheme.typography.bodyMedium.copy(color = ExtendedTheme.colors.contentPrimary)
        )}
    }
}
