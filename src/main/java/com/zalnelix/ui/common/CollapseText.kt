/*
 * Shows text collapsed to a line limit, with a tappable expand label when the text is cut off.
 * CollapseReachText holds the expanded and overflow state, picks the line limit and label text,
 * and hands them to EllipsisText. Each layout of the body text is reported back through
 * onTextLayout, which sets hasOverflow and so decides on the next composition whether a label is
 * shown. In the non-reel path the label is drawn over the end of the last visible line; in the
 * reel path it sits right-aligned below the text. Tapping the label flips expanded and reports the
 * new value through onExpand.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import app.util.clickableWithoutRipple as noRippleClickable

@Composable
fun CollapseReachText(
    value: String,
    maxLines: Int,
    isReel: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(),
    expandable: Boolean = true,
    contentTap: () -> Unit,
    onExpand: (Boolean) -> Unit = {}
) {
    // Overflow is known only after layout, so the first composition shows no label. The layout
    // callback then sets this flag, which recomposes with the label.
    var hasOverflow by remember { mutableStateOf(false) }
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth()) {
        val backgroundColor = if (isReel) Color.Transparent else MaterialTheme.colorScheme.background
        // Int.MAX_VALUE lifts the limit when expanded, and EllipsisText checks for this exact
        // value to stop reserving room for the label.
        val lineLimit = if (expanded) Int.MAX_VALUE else maxLines
        // The expand label is only shown while collapsed and the last line was cut off.
        val ellipsisText = if (expandable) {
            if (expanded) {
                ""
            } else if (!hasOverflow) {
                ""
            } else {
                // Reel and home screens use different label strings.
                stringResource(if (isReel) R.string.expand_reel else R.string.expand_home)
            }
        } else {
            ""
        }
        // The reel label is translucent white; elsewhere it uses the theme's onSurfaceVariant
        // colour.
        val ellipsisColor =
            if (isReel) Color.White.copy(alpha = 0.7f) else MaterialTheme.colorScheme.onSurfaceVariant
        // The callback reads whether the last laid-out line was ellipsized, which is only true
        // while a line limit actually cuts the text.
        EllipsisText(
            text = value,
            isReel = isReel,
            backgroundColor = backgroundColor,
            maxLines = lineLimit,
            onTextLayout = {
                hasOverflow = it.isLineEllipsized(it.lineCount - 1)
            },
            ellipsisText = ellipsisText,
            textStyle = textStyle,
            ellipsisStyle = textStyle.copy(color = ellipsisColor),
            contentTap = contentTap,
            ellipsisTap = {
                expanded = !expanded
                onExpand(expanded)
            }
        )
    }
}

@Composable
fun EllipsisText(
    text: String,
    isReel: Boolean = false,
    backgroundColor: Color,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    ellipsisText: String = stringResource(R.string.full_text),
    textStyle: TextStyle,
    ellipsisStyle: TextStyle,
    contentTap: () -> Unit,
    ellipsisTap: () -> Unit = {}
) {
    // These two values are written in the layout callback and read when placing the label, so a
    // new layout moves it.
    var lastLineBottom by remember { mutableFloatStateOf(0f) }
    var ellipsisX by remember { mutableFloatStateOf(0f) }
    // The label width is measured with the body textStyle, not ellipsisStyle, on each composition;
    // an empty label measures as zero width.
    val ellipsisWidth = rememberTextMeasurer().measure(ellipsisText, textStyle).size.width
    val tapped = remember { mutableStateOf(false) }

    if (!isReel) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // cut reserves the label width at the end of the last line only while a line limit
            // applies. For example, with the last line ending at x=300 and a label 80 px wide, the
            // probe is at x=220. getOffsetForPosition finds the character there, and
            // getHorizontalPosition snaps the label start to that character's edge.
            Text(
                text = text,
                modifier = Modifier.noRippleClickable { contentTap() },
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                onTextLayout = {
                    val cut = if (maxLines == Int.MAX_VALUE) 0 else ellipsisWidth
                    lastLineBottom = it.getLineBottom(it.lineCount - 1)
                    // Horizontal position where the ellipsis label starts on the last line.
                    ellipsisX = it.getHorizontalPosition(
                        it.getOffsetForPosition(
                            Offset(
                                x = it.getLineRight(it.lineCount - 1) - cut,
                                y = it.getLineTop(it.lineCount - 1)
                            )
                        ),
                        true
                    )
                    // Keep the label inside the text bounds.
                    if (ellipsisX + ellipsisWidth > it.size.width) {
                        // This clamps the label inside the text width. For example, with a width
                        // of 320, a label of 80 and ellipsisX at 260, the sum 340 overflows, so
                        // the label is re-snapped from x=240.
                        ellipsisX = it.getHorizontalPosition(
                            it.getOffsetForPosition(
                                Offset(
                                    x = (it.size.width - ellipsisWidth).toFloat(),
                                    y = it.getLineTop(it.lineCount - 1)
                                )
                            ),
                            true
                        )
                    }
                    onTextLayout(it)
                },
                style = textStyle
            )
            // An empty label is not composed, so nothing covers the text.
            if (ellipsisText != "") {
                // Draws the label over the end of the last line.
                Text(
                    text = ellipsisText,
                    modifier = Modifier
                        .graphicsLayer {
                            // The Box stacks both Texts at its top-start, so the translation moves
                            // the label from the origin. Subtracting its height lines its bottom
                            // up with the last line's bottom, and the background hides the glyphs
                            // beneath it.
                            translationX = ellipsisX
                            translationY = lastLineBottom - size.height
                        }
                        .noRippleClickable { ellipsisTap() }
                        .background(backgroundColor),
                    style = ellipsisStyle
                )
            }
        }
    } else {
        // Reel path: the label goes below the text instead of over it, and the body text has no
        // tap handler, so contentTap is not used here.
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                onTextLayout = {
                    val cut = if (maxLines == Int.MAX_VALUE) 0 else ellipsisWidth
                    lastLineBottom = it.getLineBottom(it.lineCount - 1)
                    ellipsisX = it.getHorizontalPosition(
                        it.getOffsetForPosition(
                            Offset(
                                x = it.getLineRight(it.lineCount - 1) - cut,
                                y = it.getLineTop(it.lineCount - 1)
                            )
                        ),
                        true
                    )
                    if (ellipsisX + ellipsisWidth > it.size.width) {
                        // Same clamp as the non-reel path, so the label stays within the text
                        // width.
                        ellipsisX = it.getHorizontalPosition(
                            it.getOffsetForPosition(
                                Offset(
                                    x = (it.size.width - ellipsisWidth).toFloat(),
                                    y = it.getLineTop(it.lineCount - 1)
                                )
                            ),
                            true
                        )
                    }
                    onTextLayout(it)
                },
                style = textStyle
            )
            // Unlike the Box path, this label is composed even when ellipsisText is empty.
            Text(
                text = ellipsisText,
                modifier = Modifier
                    .padding(top = 0.dp)
                    .align(Alignment.End)
                    .noRippleClickable { ellipsisTap() },
                style = ellipsisStyle
            )
        }
    }
}
