/*
 * Renders a chat sender's name line, optionally preceded by a small role badge. The caller passes
 * a raw role code, and a fixed mapping turns it into badge text. The row is aligned to the end for
 * the user's own messages and to the start otherwise.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ColorPalette

@Composable
fun GroupMessageSender(
    name: String,
    role: Int?,
    isSelf: Boolean,
    modifier: Modifier = Modifier
) {

    // Only role codes 400 and 300 map to a label; any other value, including null, yields null, so
    // the let block below draws no badge.
    val roleTxt = when (role) {
        400 -> "群主"
        300  -> "群管理"
        else -> null
    }

    Row(
        horizontalArrangement = if(isSelf) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier= modifier) {
        roleTxt?.let {
            Text(
                text = it,
                modifier = Modifier.padding(end = 4.dp)
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(2.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = Color.White,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp)
            )
        }
        // The name is limited to one line and ellipsized, so a long name cannot wrap the row onto
        // more lines.
        Text(
            text = name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(color = ColorPalette.secondaryText(), fontSize = 12.sp)
        )
    }
}
