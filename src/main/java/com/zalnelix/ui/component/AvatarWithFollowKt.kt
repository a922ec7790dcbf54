package com.zalnelix.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The avatar as message rows and lists call it: size is the image size in dp; a tap goes to
 * onProfile (onClick by default); the follow icon calls the first of onImage, goFollow, onFollow
 * that is given.
 */
@Composable
fun avatarWithFollow(
    avatarUrl: String,
    modifier: Modifier = Modifier,
    size: Int = 40,
    onClick: () -> Unit = {},
    onProfile: () -> Unit = onClick,
    onFollow: (() -> Unit)? = null,
    goFollow: (() -> Unit)? = onFollow,
    onImage: (() -> Unit)? = goFollow,
) = AvatarWithFollow(avatarUrl, modifier, imageSize = size, onTap = onProfile, onFollow = onImage ?: {})
