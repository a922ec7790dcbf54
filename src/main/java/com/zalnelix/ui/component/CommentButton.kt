/*
 * Renders a comment button, in several layouts, as an SVG icon plus a count label, and calls tapFn
 * when the whole group is clicked. Every variant wraps tapFn in a lambda remembered against tapFn
 * and passes it to clickableWithoutRipple on the outer container. Counts above zero go through
 * DisplayFormatter.formatCount. A count of zero or below either hides the label or shows the fixed
 * text "评论", depending on the variant. CommentButton chooses between a fixed 60dp vertical column
 * and a horizontal Box in which the icon and label overlap, and ReelCommentButton draws a
 * different icon asset above a bold label.
 */
package com.zalnelix.ui.component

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appTypography
import app.util.clickableWithoutRipple
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.utils.DisplayFormatter

/**
 * 评论按钮组件 - 用于评论交互
 *
 * @param count 评论数量
 * @param modifier 修饰符
 * @param tint 颜色
 * @param compact 紧凑样式
 * @param tapFn 点击事件
 */
@Composable
fun CommentBtnHorizontal(
    count: Int,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    compact: Boolean = false,
    tapFn: () -> Unit
) {
    // remember is keyed on tapFn, so the wrapper lambda keeps the same identity across
    // recompositions while the caller passes the same tapFn instance, and a new wrapper is made
    // only when a different tapFn arrives.
    val handleClick = remember(tapFn) { { tapFn() } }
    Row(
        modifier = Modifier.clickableWithoutRipple(onClick = handleClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 评论图标
        Box(contentAlignment = Alignment.CenterStart) {
            showSvgIcon("svg/comment_line.svg", "", modifier, tint)
        }
        // 评论数量
        if (count > 0) {
            Text(
                text = DisplayFormatter.formatCount(count),
                modifier = Modifier.padding(start = if (compact) 20.dp else 4.dp),
                style = appTypography.body.copy(
                    color = tint,
                    fontSize = if (compact) 10.sp else 14.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

/**
 * 评论按钮 - 竖向
 */
@Composable
fun CommentBtnVertical(
    count: Int,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    tapFn: () -> Unit
) {
    val handleClick = remember(tapFn) { { tapFn() } }
    // Unlike the horizontal variant, this column always renders a label, and "评论" replaces the
    // number when the count is 0 or below. The column therefore keeps its second line whatever the
    // count is.
    Column(
        modifier = Modifier.clickableWithoutRipple(onClick = handleClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 评论图标
        Box(contentAlignment = Alignment.Center) {
            showSvgIcon("svg/comment_line.svg", "", modifier, tint)
        }

        // 评论数量
        Text(
            text = if (count > 0) DisplayFormatter.formatCount(count) else "评论",
            style = MaterialTheme.typography.bodySmall.copy(
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.Default,
                localeList = LocaleList("zh-CN"),
                platformStyle = PlatformTextStyle(includeFontPadding = false),
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.None
                )
            )
        )
    }
}

/**
 * 评论按钮 - 统一组件
 */
@Composable
fun CommentButton(
    count: Int,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    compact: Boolean = false,
    vertical: Boolean = false,
    tapFn: () -> Unit
) {
    // The vertical branch centres a 24dp icon and its label inside a fixed 60dp square. The
    // horizontal branch lets the label overlap the icon's box.
    if (vertical) {
        val handleClick = remember(tapFn) { { tapFn() } }
        Column(
            modifier = Modifier
                .size(60.dp)
                .clickableWithoutRipple(onClick = handleClick),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            showSvgIcon("svg/comment_line.svg", "", modifier.size(24.dp), tint)
            // A positive count is drawn bold, while the fallback "评论" keeps the body weight. Both
            // use the same tint and 14sp size.
            if (count > 0) {
                Text(
                    text = DisplayFormatter.formatCount(count),
                    style = appTypography.body.copy(
                        color = tint,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            } else {
                Text(
                    text = "评论",
                    style = appTypography.body.copy(
                        color = tint,
                        fontSize = 14.sp
                    )
                )
            }
        }
    } else {
        val handleClick = remember(tapFn) { { tapFn() } }
        Box(
            modifier = Modifier.clickableWithoutRipple(onClick = handleClick),
            contentAlignment = Alignment.CenterStart
        ) {
            // The icon box is 24dp when compact and 40dp otherwise. It sets the outer Box's
            // minimum width, because Box sizes itself to its largest child.
            Box(
                modifier = Modifier
                    .size(if (compact) 24.dp else 40.dp)
                    .align(Alignment.CenterStart),
                contentAlignment = Alignment.CenterStart
            ) {
                showSvgIcon("svg/comment_line.svg", "", modifier, tint)
            }
            if (count > 0) {
                // The label is aligned TopEnd in the outer Box and pushed right by its start
                // padding. When compact, the 24dp padding matches the 24dp icon box, so the text
                // starts at the icon's edge. Otherwise the 25dp padding starts the text 15dp
                // inside the 40dp icon box, as long as 25dp plus the text width is at least 40dp.
                // Narrower text is pushed to the right edge of the 40dp box instead.
                Text(
                    text = DisplayFormatter.formatCount(count),
                    modifier = Modifier
                        .padding(start = if (!compact) 25.dp else 24.dp)
                        .align(Alignment.TopEnd),
                    textAlign = TextAlign.Start,
                    style = appTypography.body.copy(
                        color = tint,
                        fontSize = if (compact) 11.sp else 14.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}

/**
 * 评论按钮 - 短视频（图标在上，文字在下）
 */
@Composable
fun ReelCommentButton(
    count: Int,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    compact: Boolean = false,
    tapFn: () -> Unit
) {
    val handleClick = remember(tapFn) { { tapFn() } }
    Column(
        modifier = Modifier.clickableWithoutRipple(onClick = handleClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 评论图标
        showSvgIcon("svg/comment_reel.svg", "", modifier.size(32.dp), tint)

        // A 4dp gap separates the 32dp reel icon from the 12sp label below it, and the label
        // always shows, either the formatted count or "评论".
        Spacer(modifier = Modifier.height(4.dp))

        // 文字标签
        Text(
            text = if (count > 0) DisplayFormatter.formatCount(count) else "评论",
            style = appTypography.body.copy(
                color = tint,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
