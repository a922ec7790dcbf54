/*
 * Draws one card of a party list in Compose: a cover image with an optional want-to-go badge on
 * top, then title, subtitle and a row with the price and extra info. PartyHomeItem takes the width
 * from its constraints to size the cover by the item's position. It places PartyCollectCountTag
 * over the image only when the count is positive. Tapping anywhere in the card's column runs the
 * caller's click callback.
 */
package party.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.common.NetworkImage
import com.zalnelix.utils.FormatUtils
import model.PartyItem
import pricing.PriceFormatter

@Composable
fun PartyCollectCountTag(
    collectCount: Int,
    modifier: Modifier = Modifier
) {
    // Negative counts are clamped so the badge never shows a minus sign, e.g. -3 renders as 0.
    val text = "${collectCount.coerceAtLeast(0)}人想去"
    // The clip comes first so that the border and the translucent background both follow the
    // circle, and the padding comes last so the background fills the padded area.
    Text(
        text,
        modifier
            .clip(CircleShape)
            .border(BorderStroke(1.dp, Color.White.copy(alpha = 0.8f)), CircleShape)
            .background(Color.Black.copy(alpha = 0.5f))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium.copy(color = Color.White, fontSize = 12.sp)
    )
}

@Composable
fun PartyHomeItem(
    modifier: Modifier = Modifier,
    index: Int,
    item: PartyItem,
    blogOnClick: () -> Unit,
) {
    // BoxWithConstraints exposes maxWidth, which the cover height below is derived from.
    BoxWithConstraints(
        modifier.background(MaterialTheme.colorScheme.background, RoundedCornerShape(16.dp))
    ) {
        // The first and the last of every four items get a shorter cover
        val coverHeight = when (index % 4) {
            // Dividing by 0.75 gives 4/3 of the width, shorter than dividing by 0.67: a 150dp card
            // gets a 200dp cover here versus about 224dp otherwise. A negative index gives a
            // negative remainder and falls to the else branch.
            0 -> maxWidth / 0.75f
            3 -> maxWidth / 0.75f
            else -> maxWidth / 0.67f
        }
        // The click modifier is on the whole column, so the image, texts and price row share one
        // tap target.
        Column(
            Modifier
                .fillMaxWidth()
                .clickable { blogOnClick() }
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // Only the two top corners are rounded, because the remaining corner sizes default
                // to zero, so the image sits flush with the text below.
                NetworkImage(
                    model = item.coverUrl,
                    contentDescription = item.coverUrl,
                    modifier = Modifier
                        .height(coverHeight)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp, 16.dp)),
                    contentScale = ContentScale.Crop,
                )

                // The badge is skipped for zero or negative counts, so the clamp inside the tag
                // only matters for other callers.
                if (item.collectCount > 0) {
                    PartyCollectCountTag(
                        collectCount = item.collectCount,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(8.dp)
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // The title is capped at two lines with an ellipsis, while the subtitle below has no
            // line limit and can wrap.
            Text(
                item.title,
                Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp
                )
            )
            Text(
                item.subtitle,
                Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                style = MaterialTheme.typography.labelSmall.copy(lineHeight = 10.sp)
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A paid item with a price of 0 still goes through the formatter, so the free
                // label appears only when the item is unpaid and has no positive price.
                Text(
                    if (item.isPaid || item.price > 0L) PriceFormatter.format(item.price) else "免费",
                    Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 18.sp
                    )
                )
                // The weighted spacer takes up the leftover width and pushes the extra info to the
                // row's end.
                Spacer(Modifier.weight(1f))
                Text(
                    FormatUtils.format(item.extraInfo),
                    Modifier.padding(horizontal = 8.dp),
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}
