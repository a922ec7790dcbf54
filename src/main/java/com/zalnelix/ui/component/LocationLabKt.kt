/*
 * Renders a tappable pill with a location icon and a location name shortened to maxLength
 * characters. A translucent dark background appears only when highlighted, and every tap goes to
 * onTap.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import app.util.clickableWithoutRipple
import com.zalnelix.ui.common.SvgIcon

@Composable
fun LocationLab(
    location: String,
    highlighted: Boolean = true,
    maxLength: Int = 8,
    tint: Color = Color.White,
    onTap: () -> Unit,
) {
    // Text longer than maxLength keeps its first maxLength characters plus "...", so "ABCDEFGHIJ"
    // with the default of 8 becomes "ABCDEFGH...". A negative maxLength makes take throw.
    val displayLocation = if (location.length > maxLength) {
        "${location.take(maxLength)}..."
    } else {
        location
    }

    // clickableWithoutRipple comes after padding, so taps register only on the content area inside
    // the 10dp by 8dp padding.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(if (highlighted) colorResource(R.color.black_25) else Color.Transparent)
            .padding(horizontal = 10.dp, vertical = 8.dp)
            .clickableWithoutRipple { onTap() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SvgIcon(
            "svg/ic_location.svg",
            "",
            Modifier.size(12.dp),
            tint,
        )

        Spacer(Modifier.width(4.dp))

        // Single-line ellipsis also trims the text when the row is narrower than the shortened
        // string.
        Text(
            displayLocation, // 要显示的文本
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(color = tint),
        )
    }
}
