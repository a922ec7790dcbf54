/*
 * Plays the same role as pictureBox, but as a portrait tile 80 dp wide and 107 dp tall, with the
 * picture filling the whole clipped box. Removal hands back the tile's own uri, so the caller can
 * tell which picture to drop.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.util.clickableWithoutRipple
import coil.compose.AsyncImage

/** A picked picture as an 80 x 107 dp tile: a tap previews it, the corner mark (when [removable]) removes it. */
@Composable
fun PictureItem(uri: Uri, removable: Boolean, onRemove: (Uri) -> Unit, onPreview: () -> Unit) {
    Box(
        modifier = Modifier
            .width(80.dp)
            .height(107.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickableWithoutRipple { onPreview() }
    ) {
        // fillMaxSize follows the box's fixed 80 by 107 dp. Crop fills that box without
        // letterboxing and cuts off whatever overflows.
        AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        if (removable) {
            // The × badge sits flush in the top-right corner and is rounded only at its
            // bottom-left, so it meets the tile's clipped corner. It exists only when removable is
            // true.
            Text(
                text = "×",
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(bottomStart = 8.dp))
                    .clickableWithoutRipple { onRemove(uri) }
                    .padding(horizontal = 6.dp)
            )
        }
    }
}
