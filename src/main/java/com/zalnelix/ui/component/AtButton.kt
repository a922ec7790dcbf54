/*
 * Renders small action buttons, each a tinted icon with a formatted count or a fixed label. Every
 * composable wraps its content in a Row or Column made tappable through clickableWithoutRipple, so
 * tapFn fires on a tap anywhere over the icon or the text. The caller's modifier is never applied
 * to that outer container. It goes only to the icon, so any size or padding passed in shapes the
 * icon alone. Counts go through DisplayFormatter.formatCount and are shown only when they are
 * positive.
 */
package com.zalnelix.ui.component

import androidx.compose.material3.MaterialTheme as AppTheme
import app.util.clickableWithoutRipple
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.DrawableRes
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.utils.DisplayFormatter

@Composable
fun AtBtnHorizontal(
    count: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    compact: Boolean = false,
    tapFn: () -> Unit,
) {
    // The outer row starts from a fresh Modifier, so the icon and the count together form one tap
    // target. The caller's modifier reaches only the icon below.
    Row(
        modifier = Modifier.clickableWithoutRipple(onClick = tapFn),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(contentAlignment = Alignment.Center, ) {
            ImageHelper.showSvgIcon(
                "svg/ate.svg",
                modifier = modifier,
                contentDescription = "",
                tint = color,
            )
        }
        // A count of zero or less shows no text, which leaves just the icon. The vertical variants
        // show a fixed label in that case instead.
        if (count > 0) {
            // Compact mode uses 22.dp start padding and 10.sp text instead of 4.dp and 14.sp. The
            // padding is measured from the end of the icon box, because the Row places the text
            // after it.
            Text(
                DisplayFormatter.formatCount(count),
                modifier = Modifier.padding(start = if(compact) 22.dp else 4.dp),
                style = AppTheme.typography.bodyMedium.copy(
                    color = color,
                    fontSize = if(compact) 10.sp else 14.sp,
                    fontWeight = FontWeight.Black,
                )
            )
        }
    }
}

@Composable
fun AtBtnVertical(
    count: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    tapFn: () -> Unit,
) {
    Column(
        modifier = Modifier.clickableWithoutRipple(onClick = tapFn),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center, ) {
            ImageHelper.showSvgIcon(
                "svg/ate.svg",
                modifier = modifier,
                contentDescription = "",
                tint = color,
            )
        }
        // Only the icon takes color here; the text keeps the bodySmall style's own color. Font
        // padding is turned off and the first line's top is trimmed, so the label sits tight under
        // the icon. The zh-CN locale applies to the Chinese fallback label shown when the count is
        // zero or less.
        Text(
            if (count > 0) DisplayFormatter.formatCount(count) else "艾特",
            style = MaterialTheme.typography.bodySmall.copy(
                fontWeight = FontWeight.Light,
                fontFamily = FontFamily.Default,
                localeList = LocaleList("zh-CN"),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Bottom,
                    trim = LineHeightStyle.Trim.FirstLineTop,
                ),
            ),
        )
    }
}

@Composable
fun ReelAtButton(
    count: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    tapFn: () -> Unit,
) {
    Column(
        modifier = Modifier.clickableWithoutRipple(onClick = tapFn),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // size(32.dp) is chained after the caller's modifier. A size the caller already set comes
        // earlier in the chain and takes precedence; otherwise the icon is 32.dp square.
        ImageHelper.showSvgIcon(
            "svg/at_reel.svg",
            modifier = modifier.size(32.dp),
            contentDescription = "",
            tint = color,
        )
        // A fixed 4.dp gap separates the icon from the label. The label uses the button color at
        // 12.sp, and the same color also tints the icon.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            if (count > 0) DisplayFormatter.formatCount(count) else "艾特",
            style = AppTheme.typography.bodyMedium.copy(
                color = color,
                fontSize = 12.sp,
            ),
        )
    }
}

@Composable
fun ReelShareBtn(
    count: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    tapFn: () -> Unit,
) {
    Column(
        modifier = Modifier.clickableWithoutRipple(onClick = tapFn),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This is the same layout as ReelAtButton with a share icon. The default color here is
        // Color.Unspecified, passed unchanged to both the icon tint and the label style.
        ImageHelper.showSvgIcon(
            "svg/share_reel.svg",
            modifier = modifier.size(32.dp),
            contentDescription = "",
            tint = color,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            if (count > 0) DisplayFormatter.formatCount(count) else "分享",
            style = AppTheme.typography.bodyMedium.copy(
                color = color,
                fontSize = 12.sp,
            ),
        )
    }
}

@Composable
fun ShareBtn(
    count: Int,
    modifier: Modifier = Modifier,
    iconSize: Int = 24,
    color: Color = Color.Black,
    compact: Boolean = false,
    tapFn: () -> Unit,
) {
    Row(
        modifier = Modifier.clickableWithoutRipple(onClick = tapFn),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(contentAlignment = Alignment.Center, ) {
            // This draws a painter from a drawable resource rather than an SVG asset path. The
            // count text below follows the same positive-only and compact rules as
            // AtBtnHorizontal.
            ImageHelper.showSvgPainterIcon(
                painterResource(DrawableRes.ic_share_forward),
                contentDescription = "",
                modifier = modifier.size(iconSize.dp),
                tint = color,
            )
        }
        if (count > 0) {
            Text(
                DisplayFormatter.formatCount(count),
                modifier = Modifier.padding(start = if(compact) 22.dp else 4.dp),
                style = AppTheme.typography.bodyMedium.copy(
                    color = color,
                    fontSize = if(compact) 10.sp else 14.sp,
                    fontWeight = FontWeight.Black,
                )
            )
        }
    }
}
