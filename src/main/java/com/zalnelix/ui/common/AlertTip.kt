/*
 * Draws a short message as a rounded, 80%-opaque near-black pill with the title centered. Corner
 * radius and padding scale through toDesignWidthDp, while the font stays at a fixed 14 sp.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.util.toDesignWidthDp
import theme.tipTextColor

@Composable
fun AlertTip(title: String, modifier: Modifier = Modifier) {
    // Clip runs before background so the fill is cut to the rounded corners; in the reverse order
    // the square fill would show past the curve.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(11.8.toDesignWidthDp()))
            .background(color = Color(0xFF111111).copy(alpha = 0.8f)),
        contentAlignment = Alignment.Center
    ) {
        // Padding sits on the Text rather than the Box, so the pill hugs the title plus 15 on each
        // side and 5 above and below, unless the caller's modifier sets a size.
        Text(
            text = title,
            modifier = Modifier
                .padding(
                    horizontal = 15.toDesignWidthDp(),
                    vertical = 5.toDesignWidthDp()
                ),
            color = tipTextColor,
            fontSize = 14.sp
        )
    }
}
