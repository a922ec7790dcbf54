/*
 * Two stateless building blocks of the usage page: an outlined, rounded button for picking a time
 * range, and a full-width row with a greyed label and a value whose style the caller may override.
 * Taps go straight to the caller's lambdas.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.zalnelix.ColorRes

/** A rounded, outlined time-range button of the usage page; [text] centred. */
@Composable
fun timeButton(text: String, modifier: Modifier = Modifier, onButtonClick: () -> Unit) {
    // Padding comes after clickable, so the 8dp above and below the text still react to taps.
    Box(
        modifier = modifier
            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
            .clickable { onButtonClick() }
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/** One label/value row of the usage page; with [onItemClick] the row is tappable. */
@Composable
fun infoItem(
    label: String,
    value: String,
    valueStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    onItemClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onItemClick != null) Modifier.clickable { onItemClick() } else Modifier)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium.copy(color = colorResource(ColorRes.gray_66)))
        Text(value, style = valueStyle)
    }
}
