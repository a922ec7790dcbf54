/*
 * Shows a list of topic tags as white text chips on a translucent dark, fully rounded background.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The tags of a topic in a row of small chips over its cover.
 */
@Composable
fun TopicTagWrapper(modifier: Modifier, tags: List<String>) {
    // A plain Row: the tags stay on one line with 6 dp gaps and do not wrap.
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // One chip per tag in list order; an empty list gives an empty row.
        tags.forEach { tag ->
            Text(
                text = tag,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.2f))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                style = MaterialTheme.typography.bodySmall.copy(color = Color.White)
            )
        }
    }
}
