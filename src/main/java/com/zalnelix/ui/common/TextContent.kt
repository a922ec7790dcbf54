/*
 * Draws one title string with Material3 Text, using theme-based defaults for size, color, weight,
 * line count and alignment that callers can override.
 */
package com.zalnelix.ui.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun Title(
    title: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    color: Color = MaterialTheme.colorScheme.onSurface,
    fontWeight: FontWeight = FontWeight.Bold,
    maxLines: Int = 1,
    textAlign: TextAlign = TextAlign.Start,
    // Accepted but not used when drawing the text
    expanded: Boolean = false
) {
    // With softWrap false, lines break only at explicit newlines and maxLines caps how many are
    // shown; any text that does not fit ends in an ellipsis.
    Text(
        text = title,
        modifier = modifier,
        softWrap = false,
        color = color,
        fontSize = fontSize,
        maxLines = maxLines,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis
    )
}
