/*
 * Loads the image at [avatar] with Coil and draws it square-cropped inside a circle.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage

/** A user's avatar image, round, [size] wide. */
@Composable
fun UserAvatar(avatar: String, size: Dp, modifier: Modifier = Modifier) {
    // Size is applied before clip, so the circle's diameter equals [size]; Crop fills that square
    // without stretching.
    AsyncImage(
        model = avatar,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier.size(size).clip(CircleShape)
    )
}
