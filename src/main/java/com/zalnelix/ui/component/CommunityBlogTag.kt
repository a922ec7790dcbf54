/*
 * Draws two clickable rounded tags for a blog community: one with a nested badge in theme colours,
 * and one full-width translucent white bar. Both draw nothing when the community name is blank.
 * Both forward taps to onClick without a ripple.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.common.showSvgIcon
import app.dto.resp.BlogCommunityDto
import app.util.clickableWithoutRipple

/**
 * 博客社区标签
 */
@Composable
fun CommunityBlogTag(
    community: BlogCommunityDto,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // A name that is empty or only whitespace emits nothing, so the caller's modifier and onClick
    // are never applied.
    if (community.name.isBlank()) return
    val colors = MaterialTheme.colorScheme

    // 圆角矩形形状
    val shape = RoundedCornerShape(11.dp)
    // Clip comes before background and the click handler so both are bounded by the 11 dp corners.
    // Padding comes last so the tappable area covers the whole 21 dp pill.
    Row(
        modifier = modifier
            .height(21.dp)
            .clip(shape) // 圆角
            .background(colors.surface) // 背景色
            .border(0.5.dp, colors.outline, shape) // 边框
            .clickableWithoutRipple { onClick() }
            .padding(start = 2.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 17 dp badge, centred inside the 21 dp row, leaves 2 dp above and below. Its 9 dp
        // radius keeps it rounded within the outer shape.
        Row(
            modifier = Modifier
                .height(17.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(colors.surfaceVariant)
                .padding(start = 4.dp, end = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 图标
            showSvgIcon(
                "svg/community_blog_tag_icon.svg", "",
                Modifier.size(12.dp), colors.onSurface
            )
            // The line height of 15.5 sp matches the name text below, so both labels share the
            // same text metrics.
            Text(
                text = "社区",
                color = colors.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp, lineHeight = 15.5.sp)
            )
        }
        // The badge is measured first and keeps its size; a long name is then cut with an ellipsis
        // on one line.
        Spacer(Modifier.width(5.dp))
        //文字
        Text(
            text = community.name,
            color = colors.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp, lineHeight = 15.5.sp)
        )
    }
}

/**
 * 小剧场社区标签
 */
@Composable
fun ReelCommunityBlogTag(
    community: BlogCommunityDto,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    if (community.name.isBlank()) return
    val shape = RoundedCornerShape(6.dp)
    // fillMaxWidth with Center arrangement puts the icon and text in the middle of the bar.
    Row(
        modifier = modifier
            .height(32.dp)
            .fillMaxWidth()
            .clip(shape) // 圆角
            .background(Color.White.copy(alpha = 0.2f)) // 背景色
            .clickableWithoutRipple { onClick() }
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 图标
        showSvgIcon(
            "svg/community_blog_tag_icon.svg", "",
            Modifier.size(16.dp), Color.White
        )

        //文字
        Spacer(Modifier.width(4.dp))
        // The name is joined to a fixed prefix, so both are truncated together as one string.
        Text(
            text = "社区·${community.name}",
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium.copy(fontSize = 12.sp, lineHeight = 16.sp)
        )
    }
}
