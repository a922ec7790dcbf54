/*
 * Renders one full-width point-of-interest row: a bold one-line title, a detail line of up to two
 * lines, and a thin divider. The whole row is a single click target with a ripple, and any tap on
 * it calls onItemClick.
 */
package com.zalnelix.ui.gdmap

import app.ui.theme.ExtendedTheme
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ripple
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun MapPoiItem(
    title: String?,
    subtitle: String?,
    address: String?,
    note: String?,
    onItemClick: () -> Unit,
) {
    val block by rememberUpdatedState(onItemClick)
    // Top padding is applied after clickable, so the ripple and tap area also cover the 10 dp gap
    // above the title. Children, including the divider, are spaced 4 dp apart.
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = block,
            )
            .padding(top = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A null title shows "-" instead of blank text.
        Text(
            text = title ?: "-",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        )
        // Parts are joined with no separator, and each null becomes empty. Subtitle "A", a null
        // address and note "B" give "AB".
        Text(
            text = "${subtitle.orEmpty()}${address.orEmpty()}${note.orEmpty()}",
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                color = ExtendedTheme.colors.text,
                fontSize = 12.5.sp
            )
        )
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = .66.dp,
            color = ExtendedTheme.colors.divider
        )
    }
}
