/*
 * Draws one video frame as a fixed-size, rounded thumbnail that reports taps through onClick.
 * Whether it is selected changes only the border colour, not its size.
 */
package com.zalnelix.ui.blog.cover

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/** One frame of the cover strip; the selected one is ringed in the primary colour. */
@Composable
fun ThumbnailItem(frame: FrameItem, isSelected: Boolean, onClick: () -> Unit) {
    // Padding comes first, so the 2 dp gaps sit outside the tappable area. Clipping comes before
    // clickable, so the ripple keeps the rounded corners. The unselected border is transparent but
    // still 2 dp wide.
    Image(
        bitmap = frame.bitmap.asImageBitmap(),
        contentDescription = "frame ${frame.timeMs}",
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .padding(horizontal = 2.dp)
            .size(48.dp, 64.dp)
            .clip(RoundedCornerShape(4.dp))
            .border(2.dp, if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
    )
}
