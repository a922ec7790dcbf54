/*
 * Draws a template as a small rounded chip with a faint gray background that reacts to taps.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.resp.TopicDto

/** The template chip of a post ("同款 name"); a tap starts a publish with that template. */
@Composable
fun TopicCompose(template: TopicDto, onClick: () -> Unit) {
    // Clip comes before background so the fill follows the rounded corners, and clickable comes
    // before padding so the padded area is tappable too.
    Text(
        "同款 · " + template.name,
        fontSize = 12.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x14000000))
            .clickable { onClick() }
            .padding(horizontal = 10.dp, vertical = 4.dp)
    )
}
