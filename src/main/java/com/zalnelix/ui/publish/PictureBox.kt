/*
 * Shows one picked picture as an 80dp square, cropped tile with rounded corners, with an optional
 * × badge for removing it. The tile and the badge have separate handlers: preview for the tile,
 * and remove, given the tile's own uri, for the badge.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import app.util.clickableWithoutRipple

/**
 * A picked picture as an 80dp tile: a tap previews it; when [removable], the corner × hands it to
 * [remove].
 */
@Composable
fun pictureBox(uri: Uri, removable: Boolean, remove: (Uri) -> Unit, preview: () -> Unit) {
    Box(Modifier.size(80.dp).clip(RoundedCornerShape(8.dp)).clickableWithoutRipple { preview() }) {
        AsyncImage(model = uri, contentDescription = null, modifier = Modifier.size(80.dp), contentScale = ContentScale.Crop)
        if (removable) {
            // The badge is clipped to a circle before its translucent black background is drawn,
            // and the inner horizontal padding widens it around the ×. It is composed only when
            // removable is true.
            Text(
                "×",
                Modifier.align(Alignment.TopEnd).padding(4.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.4f))
                    .clickableWithoutRipple { remove(uri) }.padding(horizontal = 6.dp),
                color = Color.White,
                fontSize = 12.sp
            )
        }
    }
}
