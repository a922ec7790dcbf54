/*
 * Renders circular avatars whose images Coil loads from an encoded URL. There are two public
 * variants: a follow-list avatar with a nickname below and an optional red notice dot, and a
 * standalone avatar with top and start padding. Each public composable wraps a private image
 * composable in a clickable circular Surface. The image composable builds an ImageRequest with a
 * placeholder, an error image and a listener that logs failed loads. The caller's modifier and
 * size go to the image, not to the outer Surface.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zalnelix.ColorRes
import com.zalnelix.MipmapRes
import com.zalnelix.ui.common.debouncedClickable as debounceClickable
import com.zalnelix.ui.component.encodeUrl
import app.util.scaledDp as adaptiveDp
import app.util.clickableWithoutRipple as simpleClickable

/**
 * 头像组件，用于关注列表
 * @param showNotice 是否显示头像框小红点
 */
@Composable
fun AvatarInFollowed(
    url: String,
    userId: String,
    nickName: String,
    showNotice: Boolean = false,
    modifier: Modifier = Modifier,
    size: Int = 40,
    onClick: () -> Unit = {}
) {
    // Box lets the notice dot overlap the column; it is declared after the column, so it is drawn
    // on top.
    Box {
        // The 60dp width bounds the nickname so it can ellipsize, and it also caps the image, so a
        // size above 60 is held to 60dp.
        Column(
            modifier = Modifier.width(60.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The debounced click sits on the Surface, so only the avatar circle, not the
            // nickname, reacts to taps.
            Surface(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .debounceClickable { onClick() },
                shape = CircleShape
            ) {
                // The caller's modifier is chained before size and border here, so its own size or
                // padding combines with them.
                AvatarImageContent(url, modifier, size)
            }
            // A single line with ellipsis keeps long nicknames from widening the 60dp column.
            Text(
                text = nickName,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // The dot is anchored to the Box's top-end corner, which is the top-right of the 60dp
        // column, and it uses adaptiveDp(15) rather than a fixed dp size.
        if (showNotice) {
            Surface(
                modifier = Modifier
                    .size(adaptiveDp(15))
                    .align(Alignment.TopEnd),
                shape = CircleShape,
                color = colorResource(ColorRes.msg_notice_red)
            ) {}
        }
    }
}

/**
 * 头像组件
 * @param showNotice 为 true 时左侧留出 16dp 间距
 */
@Composable
fun AvatarWithShadow(
    url: String,
    modifier: Modifier = Modifier,
    size: Int = 100,
    showNotice: Boolean = true,
    onClick: () -> Unit = {}
) {
    // The start padding of 16dp applies only when showNotice is true; the top padding of 16dp
    // applies always. Clicks go through simpleClickable on the whole padded Surface.
    Surface(
        modifier = Modifier
            .padding(start = if (showNotice) 16.dp else 0.dp, top = 16.dp)
            .simpleClickable { onClick() },
        shape = CircleShape
    ) {
        AvatarWithShadowImage(url, modifier, size)
    }
}

/**
 * Image for AvatarWithShadow; it differs from AvatarImageContent in its cache policy, border width
 * and listener class.
 */
@Composable
private fun AvatarWithShadowImage(url: String, modifier: Modifier, size: Int) {
    // The disk cache is disabled for this request, so the image is neither read from nor written
    // to disk; memory caching keeps Coil's default.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .diskCachePolicy(CachePolicy.DISABLED)
            .data(encodeUrl(url))
            .listener(ShadowImageLoadErrorLogger(url))
            .placeholder(MipmapRes.img_placeholder)
            .error(MipmapRes.img_load_fail)
            .build(),
        contentDescription = null,
        modifier = modifier
            .size(size.dp)
            .border(38.dp, Color.Transparent, CircleShape),
        contentScale = ContentScale.Crop
    )
}

@Composable
private fun AvatarImageContent(url: String, modifier: Modifier, size: Int) {
    // Coil's default cache policies apply here, and failures are logged through
    // AvatarImageLoadErrorLogger.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(encodeUrl(url))
            .listener(AvatarImageLoadErrorLogger(url))
            .placeholder(MipmapRes.img_placeholder)
            .error(MipmapRes.img_load_fail)
            .build(),
        contentDescription = null,
        modifier = modifier
            .size(size.dp)
            .border(1.dp, Color.Transparent, CircleShape),
        contentScale = ContentScale.Crop
    )
}
