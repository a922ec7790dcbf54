/*
 * Renders a Blog's content as text in two forms: BlogText hands it to CollapseReachText, which
 * handles collapsing, while ReelBlogText draws a plain Text cut off with an ellipsis. In both, the
 * text sits top-start in a Box that takes the caller's modifier, inside a top-aligned Column. A
 * tap reports the whole Blog object rather than its content string. Neither composable holds state
 * of its own; BlogText passes expansion changes out only through onExpandChange.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.common.CollapseReachText
import app.dto.resp.Blog
import app.ui.theme.ColorPalette

/**
 * Shows the blog content collapsed to maxLines through CollapseReachText. A tap on the text passes
 * the whole Blog to contentClick, and expand toggles are reported through onExpandChange.
 */
@Composable
fun BlogText(
    blogInfo: Blog,
    contentClick: (Blog) -> Unit,
    maxLines: Int = 2,
    expanded: Boolean = false,
    color: Color? = null,
    modifier: Modifier = Modifier.fillMaxWidth(),
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(),
    onExpandChange: (Boolean) -> Unit = {},
){
    val showContent = blogInfo.content
    // The caller's modifier goes on this outer Box, so the default fillMaxWidth makes the text
    // area span the full row unless the caller replaces it.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CollapseReachText(
                showContent,
                maxLines,
                textStyle = textStyle,
                contentTap = {
                    contentClick(blogInfo)
                },
                onExpand = onExpandChange
            )
        }
    }
}

/**
 * Reel variant that draws the content itself at a fixed 12sp. When color is null it falls back to
 * ColorPalette.reelTextColor(). Text past maxLines (default 2) is cut with an ellipsis, and there
 * is no way to expand it.
 */
@Composable
fun ReelBlogText(
    blogInfo: Blog,
    contentClick: (Blog) -> Unit,
    maxLines: Int = 2,
    expanded: Boolean = false,
    onClose: () -> Unit = {},
    color: Color? = null,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onExpandChange: (Boolean) -> Unit = {},
){
    val showContent = blogInfo.content
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
           // The clickable is on the Text alone, so with short text a tap on the empty part of the
           // wider Box does not call contentClick.
           Text(
               text = showContent,
               modifier = Modifier.clickable { contentClick(blogInfo) },
               style = MaterialTheme.typography.bodyMedium.copy(
                   color = color?:ColorPalette.reelTextColor(),
                   fontSize = 12.sp
               ),
               overflow = TextOverflow.Ellipsis,
               maxLines = maxLines
           )
        }
    }
}
