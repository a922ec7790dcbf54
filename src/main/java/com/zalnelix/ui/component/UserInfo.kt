/*
 * Builds the author header rows shown above blog and reel content with Jetpack Compose: avatar,
 * nickname, official badge, follow control, time and IP lines, and trailing action icons. Each
 * header takes a Blog and reads UserStore to leave out follow controls on the viewer's own posts.
 * Taps are reported through caller lambdas, so none of these composables holds state of its own.
 * BlogUserInfo and UserInfoWithAvatar build their trailing icons and time/IP line from RightIcon
 * and TimeContent, while MoreIcon stands alone. Relative times come from DisplayFormatter and the
 * reel header's absolute date from AppInfo.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.state.ReelType
import com.zalnelix.ui.common.FollowBtn
import androidx.compose.material3.Icon
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.utils.DisplayFormatter
import dimens.FontSize
import app.util.clickableWithoutRipple
import extensions.limitLength
import app.util.scaledSp
import app.dto.resp.Blog
import theme.AppTypography
import app.ui.theme.ExtendedTheme

/**
 * Reel header: a circular avatar plus a column with nickname, badge, follow toggle and optional
 * creation date. The avatar and the nickname both call tapAvatar, and the follow box calls
 * tapFollow.
 */
@Composable
fun ReelUserInfoWithAvatar(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .padding(vertical = 10.dp),
    blogInfo: Blog,
    showTime: Boolean = false,
    tapFollow: () -> Unit = {},
    refresh: Int = 0,
    avatarSize: Int = 32,
    tapAvatar: () -> Unit,
) {
    // With the default full-width modifier and only two children, SpaceBetween puts the avatar at
    // the start edge and the text column at the end edge.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Rebuilt whenever this composable recomposes, from the composition's context. The avatar
        // URL passes through encodeUrl first. A placeholder shows while loading, and the load-fail
        // image replaces it on error.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(encodeUrl(blogInfo.avatar))
            .listener(object : ImageRequest.Listener {
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {}

                override fun onStart(request: ImageRequest) {}

                override fun onCancel(request: ImageRequest) {}

                override fun onError(request: ImageRequest, result: ErrorResult) {}
            })
            .placeholder(R.mipmap.img_placeholder)
            .error(R.mipmap.img_load_fail)
            .build()
        // avatarSize is taken as dp, so the default 32 gives a 32 dp circle. Crop fills the circle
        // from non-square images instead of letterboxing them.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .size(avatarSize.dp)
                .clip(CircleShape)
                .clickableWithoutRipple { tapAvatar() },
            contentScale = ContentScale.Crop
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = blogInfo.nickname,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .clickableWithoutRipple { tapAvatar() },
                    style = AppTypography.bodyMedium.copy(
                        color = Color.Unspecified,
                        fontWeight = FontWeight.Light
                    )
                )
                // The badge appears only for official accounts, after a 4 dp gap.
                if (blogInfo.official) {
                    Spacer(modifier = Modifier.width(4.dp))
                    Image(
                        painter = painterResource(R.mipmap.ic_topic_identity_guanfang),
                        contentDescription = "identity icon",
                        modifier = Modifier.size(dimensionResource(R.dimen.icon_size_16)),
                        contentScale = ContentScale.Crop
                    )
                }
                // Left out when the author's userId equals UserStore.userId. The label comes from
                // BlogVisibilityHelper.describe on followStatus, and a tap anywhere in the
                // bordered box fires tapFollow.
                if (blogInfo.userId != UserStore.userId) {
                    Spacer(modifier = Modifier.width(16.dp))
                    Box(
                        modifier = Modifier
                            .border(1.dp, Color.Unspecified.copy(alpha = 0.4f), RoundedCornerShape(8.dp))
                            .clickableWithoutRipple { tapFollow() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = BlogVisibilityHelper.describe(blogInfo.followStatus),
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = Color.Unspecified,
                                fontSize = 12.sp
                            )
                        )
                    }
                }
                // An empty Text is emitted only for a negative refresh; the default 0 and any
                // positive value add nothing to the layout.
                if (refresh < 0) {
                    Text(text = "")
                }
            }
            // The date here is the absolute format of createTime from AppInfo, whereas the other
            // headers show relative times.
            if (showTime) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = AppInfo.formatDate(blogInfo.createTime),
                    modifier = Modifier.padding(start = 8.dp),
                    style = AppTypography.bodySmall.copy(
                        color = Color.Unspecified.copy(alpha = 0.4f),
                        fontSize = 12.sp
                    )
                )
            }
        }
    }
}

/**
 * Blog detail header: a weighted left column with nickname, badge, relative time and IP, followed
 * by the follow button, an optional extra icon and a trailing icon. time and ip are separate
 * parameters rather than fields read from blog, so the caller decides what they show.
 */
@Composable
fun BlogUserInfo(
    blog: Blog,
    showIp: Boolean = true,
    ip: String = "",
    ipMaxLength: Int = 20,
    showTime: Boolean = true,
    refresh: Int,
    time: Long = 0L,
    iconPath: String = "svg/more.svg",
    iconId: Int? = null,
    extraIconPath: String? = null,
    useThemeColor: Boolean = true,
    // Currently unused
    showFollow: Boolean = false,
    tapMore: () -> Unit = {},
    tapExtra: () -> Unit = {},
    followFn: (String) -> Unit,
    tapUser: () -> Unit = {},
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column whatever width remains after the follow button, icons and
        // spacers. The whole column, not just the name, fires tapUser.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clickableWithoutRipple { tapUser() },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val nameStyle = MaterialTheme.typography.bodyMedium
                // With useThemeColor false, an unspecified color makes Material3 Text fall back to
                // LocalContentColor instead of the theme's bodyMedium color. The same switch is
                // repeated for the time, IP and icon colors below.
                val nameColor = if (useThemeColor) MaterialTheme.typography.bodyMedium.color else Color.Unspecified
                Text(
                    text = blog.nickname,
                    modifier = Modifier,
                    style = nameStyle.copy(
                        color = nameColor,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        lineHeight = 10.sp
                    )
                )
                Spacer(modifier = Modifier.width(4.dp))
                if (blog.official) {
                    Image(
                        painter = painterResource(R.mipmap.ic_topic_identity_guanfang),
                        contentDescription = "identity icon",
                        modifier = Modifier.size(dimensionResource(R.dimen.icon_size_16)),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showTime) {
                    val timeText = DisplayFormatter.formatRelativeTime(time)
                    val timeStyle = MaterialTheme.typography.labelSmall
                    val timeColor = if (useThemeColor) MaterialTheme.typography.bodyMedium.color else Color.Unspecified
                    // This text and the IP text both use alignByBaseline, so they line up on their
                    // text baselines inside this Row.
                    Text(
                        text = timeText,
                        modifier = Modifier.alignByBaseline(),
                        style = timeStyle.copy(color = timeColor, lineHeight = 11.sp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                if (showIp) {
                    // An empty ip shows a fixed literal. Any other value goes through limitLength
                    // with ipMaxLength, which is 20 by default. Either result is shown after
                    // "IP:".
                    val ipText = if (ip.isEmpty()) "\u672a\u77e5" else ip.limitLength(ipMaxLength)
                    val ipStyle = MaterialTheme.typography.labelSmall.copy()
                    val ipColor = if (useThemeColor) MaterialTheme.typography.bodyMedium.color else Color.Unspecified
                    Text(
                        text = "IP:$ipText",
                        modifier = Modifier.alignByBaseline(),
                        color = ipColor,
                        style = ipStyle
                    )
                }
            }
        }
        // Uses the same own-post rule as the reel header. FollowBtn receives both follow
        // directions, the author id and the color switch, and reports through followFn.
        if (blog.userId != UserStore.userId) {
            FollowBtn(blog.followStatus, blog.followBackStatus, blog.userId, useThemeColor, followFn)
            Spacer(modifier = Modifier.width(10.dp))
        }
        // The extra icon appears only when extraIconPath is non-null, and sits before the trailing
        // icon with a 10 dp gap.
        extraIconPath?.let {
            RightIcon(path = it, onClick = tapExtra)
            Spacer(modifier = Modifier.width(10.dp))
        }
        val iconColor = if (useThemeColor) ExtendedTheme.colors.iconColor else Color.Unspecified
        // iconId defaults to null, so by default RightIcon draws the svg at iconPath, which is
        // "svg/more.svg".
        RightIcon(iconPath, iconId, iconColor, tapMore)
        Spacer(modifier = Modifier.width(15.dp))
        // Uses the same negative-refresh rule as the reel header.
        if (refresh < 0) {
            Text(text = "")
        }
    }
}

/**
 * User Information Component (Full Version)
 * Displays user avatar, name, optional time and IP, and more button.
 */
@Composable
fun UserInfoWithAvatar(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()
        .padding(vertical = 10.dp),
    blogInfo: Blog,
    time: Long = 0L,
    showTime: Boolean = false,
    textStyle: TextStyle = AppTypography.bodyLarge.copy(
        color = Color.Black,
        fontSize = 14.sp,
        textAlign = TextAlign.Left
    ),
    tapFollow: () -> Unit = {},
    showFollow: Boolean = blogInfo.followStatus == 0 && blogInfo.userId != UserStore.userInfo.id,
    refresh: Int = 0,
    showMore: Boolean = true,
    avatarSize: Int = 30,
    highlight: Boolean = false,
    tapMore: () -> Unit = {},
    type: ReelType? = ReelType.BLOG,
    tapAvatar: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The showFollow default is true only when followStatus is 0 and the author differs from
        // UserStore.userInfo.id. For example, followStatus 1 hides it even for another user.
        // Avatar also receives highlight and refresh and both tap callbacks.
        Avatar(
            url = blogInfo.avatar,
            size = avatarSize,
            showFollow = showFollow,
            highlight = highlight,
            refresh = refresh,
            tapAvatar = tapAvatar,
            tapFollow = { tapFollow() },
        )
        // The Box stacks the nickname and the optional time line from the same top-start corner.
        // The time line's 18 dp top padding plus TimeContent's own 5 dp put it 23 dp below the
        // nickname's top. With showMore false, the whole box gets 10 dp of extra top padding.
        // align(Bottom) keeps it on the Row's bottom edge.
        Box(
            modifier = Modifier
                .padding(top = (if (showMore) 0f else 10f).dp)
                .align(Alignment.Bottom),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = blogInfo.nickname,
                modifier = Modifier.padding(start = 8.dp),
                style = textStyle
            )
            // The time/IP line appears only for TIMELINE and PHOTO. The default BLOG and a null
            // type show just the name. Its color comes from the gray_E0 resource.
            if (type == ReelType.TIMELINE || type == ReelType.PHOTO) {
                TimeContent(
                    blogInfo.createTime,
                    blogInfo.ip,
                    colorResource(R.color.gray_E0),
                    Modifier.padding(start = 8.dp, top = 18.dp)
                )
            }
        }
        // As the last child, fillMaxWidth takes the remaining width, and End arrangement pushes
        // the time and the more icon to the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 5.dp, top = 5.dp, end = 4.dp, bottom = 5.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This uses the separate time parameter, not the blogInfo.createTime that feeds
            // TimeContent above.
            if (showTime) {
                Text(
                    text = DisplayFormatter.formatRelativeTime(time),
                    modifier = Modifier.padding(5.dp),
                    color = Color.Black,
                    fontSize = FontSize.small,
                    letterSpacing = 1.sp,
                    textAlign = TextAlign.Left
                )
            }
            if (showMore) {
                showSvgIcon(
                    "svg/more.svg",
                    "",
                    Modifier
                        .size(16.dp)
                        .clickableWithoutRipple { tapMore() },
                    Color.Black
                )
            }
        }
    }
}

/**
 * enabled only switches the tint between the theme icon color and Color.Unspecified; the click
 * handler stays attached either way.
 */
@Composable
fun MoreIcon(
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val color = if (enabled) ExtendedTheme.colors.iconColor else Color.Unspecified

    showSvgIcon(
        "svg/more.svg",
        "",
        Modifier
            .size(24.dp)
            .clickableWithoutRipple { onClick() },
        color
    )
}

/**
 * A non-null id wins: it is drawn as a resource painter tinted with color, and path is ignored.
 * With id null, path is drawn through showSvgIcon. Both share a 24 dp box that calls onClick
 * without a ripple.
 */
@Composable
fun RightIcon(
    path: String,
    id: Int? = null,
    color: Color = ExtendedTheme.colors.iconColor,
    onClick: () -> Unit
) {
    val modifier = Modifier
        .size(24.dp)
        .clickableWithoutRipple { onClick() }
    if (id != null) {
        Icon(painterResource(id), "", modifier, color)
    } else {
        showSvgIcon(path, "", modifier, color)
    }
}

/**
 * Time Component (Alternative Layout)
 * Displays relative time and IP address in a row.
 */
@Composable
fun TimeContent(
    time: Long,
    ip: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, and 5 dp of top padding is appended after it, so any
    // caller padding sits outside this extra gap.
    Row(
        modifier = modifier.padding(top = 5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both texts use scaledSp(22) and the passed color, overriding bodySmall's own size and
        // color.
        Text(
            text = DisplayFormatter.formatRelativeTime(time),
            modifier = Modifier.padding(end = 5.dp),
            letterSpacing = 1.sp,
            textAlign = TextAlign.Left,
            style = MaterialTheme.typography.bodySmall.copy(color = color, fontSize = scaledSp(22))
        )
        // An empty ip shows the localized R.string.unknown. Unlike BlogUserInfo, a non-empty ip is
        // shown in full without a length limit.
        val displayIp = if (ip == "")
            stringResource(R.string.unknown)
        else
            ip

        Text(
            text = "IP:$displayIp",
            letterSpacing = 1.sp,
            textAlign = TextAlign.Left,
            style = MaterialTheme.typography.bodySmall.copy(color = color, fontSize = scaledSp(22))
        )
    }
}
