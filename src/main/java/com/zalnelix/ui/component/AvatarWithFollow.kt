/*
 * Renders circular Coil-loaded avatars whose URL is first passed through encodeUrl. encodeUrl
 * percent-encodes only the path, one segment at a time, with percentEncode and isAllowedInUrl
 * deciding which characters stay literal. Both composables build an ImageRequest with a
 * placeholder and an error image, and log failures with both the raw and the encoded URL.
 * AvatarWithFollow adds an optional follow icon and tap or long-press gestures. AvatarWithReword
 * is a plain tappable avatar.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.zalnelix.MipmapRes
import com.zalnelix.ui.common.showSvgIcon
import logging.LogTag
import logging.Logger
import androidx.compose.ui.graphics.Color
import app.util.clickableWithoutRipple
import java.nio.charset.StandardCharsets

/**
 * 圆形头像组件(支持关注状态)
 *
 * @param url 头像图片的URL
 * @param modifier 修饰符
 * @param imageSize 头像图片的尺寸，默认为40
 * @param followSize 关注状态图标的尺寸，默认为14
 * @param isFollowed 是否显示关注状态图标，默认为false
 * @param isLight 是否使用浅色图标，默认为false
 * @param badge 角标数值，小于0时显示空文本，默认为0
 * @param errorRes 图片加载失败时显示的资源ID，默认为img_load_fail
 * @param onTap 点击头像时的回调函数
 * @param onLongPress 长按头像时的回调函数，可选
 * @param onFollow 点击关注图标时的回调函数
 */
@Composable
fun AvatarWithFollow(
    url: String,
    modifier: Modifier = Modifier,
    imageSize: Int = 40,
    followSize: Int = 14,
    isFollowed: Boolean = false,
    isLight: Boolean = false,
    badge: Int = 0,
    errorRes: Int = MipmapRes.img_load_fail,
    onTap: () -> Unit = { },
    onLongPress: (() -> Unit)? = null,
    onFollow: () -> Unit = { },
) {
    val encodedURL = encodeUrl(url)
    val context = LocalContext.current
    // The request is rebuilt only when context, encoded URL or errorRes changes. The raw url shown
    // in the log is the one captured when the request was built.
    val imageRequest = remember(context, encodedURL, errorRes) {
        ImageRequest.Builder(context)
            .data(encodedURL)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {}
                override fun onCancel(request: ImageRequest) {}
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
                // Only failures are logged, and each log line carries both URLs so an encoding
                // problem can be spotted.
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    Logger.d(LogTag.Image, "图片加载失败: ${result.throwable.message}，原url：$url,请求url:${request.data}")
                }
            })
            .placeholder(MipmapRes.img_placeholder)
            .error(errorRes)
            .build()
    }

    // The Box is 5dp wider only when the follow icon is shown, giving it room at the bottom-end
    // corner; for example, imageSize 40 gives 45dp, or 40dp without the icon.
    Box(
        modifier = modifier.width(((if (isFollowed) 5 else 0) + imageSize).dp)
    ) {
        val imageModifier = Modifier
            .size(imageSize.dp)
            .clip(CircleShape)
        // A long-press callback requires detectTapGestures, keyed on both lambdas so the detector
        // restarts when they change. Without one, a ripple-less click handles taps only.
        val gestureModifier = if (onLongPress != null) {
            Modifier.pointerInput(onTap, onLongPress) {
                detectTapGestures(
                    onLongPress = { onLongPress() },
                    onTap = { onTap() }
                )
            }
        } else {
            Modifier.clickableWithoutRipple { onTap() }
        }
        // The gesture modifier is chained after the size, so touches are taken within the image
        // bounds.
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = imageModifier.then(gestureModifier),
            contentScale = ContentScale.Crop
        )

        // The icon is declared after the image, so it draws on top of it, pinned to the bottom-end
        // corner and pulled 2dp left. Its own click runs onFollow rather than onTap.
        if (isFollowed) {
            val svgFileName = if (isLight) "svg/follow_w.svg" else "svg/follow_home.svg"

            showSvgIcon(
                svgFileName = svgFileName,
                contentDescription = "关注",
                modifier = Modifier
                    .size(followSize.dp)
                    .align(Alignment.BottomEnd)
                    .offset(x = (-2).dp)
                    .clip(CircleShape)
                    .clickable { onFollow() },
                tintColor = Color.Unspecified
            )
        }

        if (badge < 0) {
            Text(
                text = "",
            )
        }
    }
}

// 可点击的圆形头像；redwordSize 与 onImage 未使用
@Composable
fun AvatarWithReword(
    url: String,
    modifier: Modifier = Modifier,
    imageSize: Int = 40,
    redwordSize: Int = 14,
    errorRes: Int = MipmapRes.img_load_fail,
    onTap: () -> Unit = {},
    onImage: () -> Unit = {},
) {
    val encodedURL = encodeUrl(url)

    Box(
        modifier = modifier.width((imageSize + 5).dp)
    ) {
        // Unlike AvatarWithFollow, this request is not remembered, so a new ImageRequest is built
        // on every recomposition.
        val imageRequest = ImageRequest.Builder(LocalContext.current)
            .data(encodedURL)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {}
                override fun onCancel(request: ImageRequest) {}
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    Logger.d(LogTag.Image, "图片加载失败: ${result.throwable.message}，原url：$url,请求url:${request.data}")
                }
            })
            .placeholder(MipmapRes.img_placeholder)
            .error(errorRes)
            .build()
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = Modifier
                .size(imageSize.dp)
                .clip(CircleShape)
                .clickableWithoutRipple { onTap() },
            contentScale = ContentScale.Crop
        )
    }
}

fun encodeUrl(url: String): String {
    return try {
        val parts = url.split("://", limit = 2)
        if (parts.size == 2) {
            val protocol = parts[0] + "://"
            val withoutProtocol = parts[1]
            val slashIndex = withoutProtocol.indexOf("/")
            if (slashIndex != -1) {
                val domain = withoutProtocol.substring(0, slashIndex)
                val pathAndQuery = withoutProtocol.substring(slashIndex)
                val pathQuery = pathAndQuery.split("?", limit = 2)
                val path = pathQuery[0]
                val query = if (pathQuery.size > 1) "?${pathQuery[1]}" else ""
                // Splitting on "/" keeps slashes out of the encoding, and empty segments survive,
                // so "//" stays "//".
                val encodedPath = path.split("/").joinToString("/") { it.percentEncode() }
                protocol + domain + encodedPath + query
            } else url
        } else url
    } catch (e: Exception) { url }
}

/**
 * Characters outside the allowed set become UTF-8 bytes written as %XX; for example, "é" gives
 * "%C3%A9". Because '%' is allowed, existing escapes such as "%20" pass through without being
 * encoded twice.
 */
fun String.percentEncode(): String {
    val sb = StringBuilder(this.length)
    var idx = 0
    while (idx < this.length) {
        val c = this[idx]
        // A valid high/low surrogate pair is consumed as one unit (n = 2), so an emoji becomes a
        // single four-byte UTF-8 sequence.
        val n = if (c.isHighSurrogate() && idx + 1 < this.length && this[idx + 1].isLowSurrogate()) 2 else 1
        // The check looks only at the first char. A surrogate is never allowed, so a pair always
        // goes to the encoding branch.
        if (c.isAllowedInUrl()) sb.append(c)
        else this.substring(idx, idx + n).toByteArray(StandardCharsets.UTF_8).forEach {
            // Masking turns the signed byte into 0..255; for example, byte -61 becomes 195,
            // written as "C3".
            val i = it.toInt() and 0xFF
            sb.append('%').append(String.format("%02X", i))
        }
        idx += n
    }
    return sb.toString()
}

/**
 * Only ASCII letters and digits, the marks "-._~", sub-delimiters, ':', '@' and '%' pass. Space,
 * '/', '?', '#' and every non-ASCII char are encoded.
 */
fun Char.isAllowedInUrl(): Boolean {
    return this in 'A'..'Z' ||
            this in 'a'..'z' ||
            this in '0'..'9' ||
            "-._~%!$&'()*+,;=:@".indexOf(this) >= 0
}
