/*
 * Shows one topic as a card: a full-width cover at a 2:1 ratio, with a bold title and a small
 * rules link below it. A tap on the card calls onClick; the rules text has its own handler.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.resp.TopicDto
import app.util.clickableWithoutRipple
import coil.compose.AsyncImage

/**
 * One event of the events list: its cover and title open it; "活动规则" shows its rules.
 */
@Composable
fun EventItemCard(topic: TopicDto, onRuleClick: () -> Unit, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickableWithoutRipple { onClick() }) {
        AsyncImage(model = topic.cover, contentDescription = null, modifier = Modifier.fillMaxWidth().aspectRatio(2f))
        Row(Modifier.padding(top = 6.dp)) {
            // A blank title falls back to the topic's name. weight(1f) gives the title the rest of
            // the width, so the rules link stays at the right edge.
            Text(topic.title.ifBlank { topic.name }, Modifier.weight(1f), fontWeight = FontWeight.Bold)
            Text("活动规则", Modifier.clickableWithoutRipple { onRuleClick() }, fontSize = 12.sp)
        }
    }
}
