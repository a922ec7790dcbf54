package com.zalnelix.ui.component

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A post author's round avatar with the follow mark when [showFollow]; [highlight] rings it in
 * white and a new [refresh] value loads it again.
 */
@Composable
fun Avatar(
    url: String,
    size: Int,
    showFollow: Boolean,
    highlight: Boolean,
    refresh: Int,
    tapAvatar: () -> Unit,
    tapFollow: () -> Unit,
) {
    key(refresh) {
        AvatarWithFollow(
            url,
            if (highlight) Modifier.border(1.dp, Color.White, CircleShape) else Modifier,
            imageSize = size,
            isFollowed = showFollow,
            onTap = tapAvatar,
            onFollow = tapFollow,
        )
    }
}
