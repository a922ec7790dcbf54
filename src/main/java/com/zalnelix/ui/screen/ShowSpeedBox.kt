/*
 * Shows a dimmed, full-height overlay with a column of playback-speed rows. Tapping a row stores
 * it as the local selection, which tints that row's gradient and text, and then passes the value
 * to changeSpeed. The selection is seeded once from the speed argument and kept in remembered
 * state, so the highlight follows taps made here rather than later values of speed.
 */
package com.zalnelix.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.clickableWithoutRipple as clickableItem
import app.util.scaledDp
import app.ui.theme.primaryTextColor

/**
 * Rows are drawn top to bottom in this order. A speed that is not in this list leaves every row
 * unhighlighted, because the selection is matched by exact float equality.
 */
private val SpeedNum = listOf(0.75f, 1f, 1.25f, 1.5f, 2.0f, 3.0f)

@Composable
fun ShowSpeedBox(speed: Float, changeSpeed: (Float) -> Unit) {
    // A local copy of the selection lets a tap repaint the highlight at once, without waiting for
    // the caller to pass a new speed back in.
    val selectedSpeed = remember { mutableFloatStateOf(speed) }

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .background(Color(0xFF111111).copy(alpha = 0.4f)),
        contentAlignment = Alignment.Center
    ) {

        // The column takes 70% of the overlay height, and each row has a fixed height of 30 scaled
        // dp, so the six rows use 180 scaled dp of it.
        Column(modifier = Modifier.fillMaxHeight(0.7f)) {
            // isSelected compares floats exactly, which works for values taken from this same
            // list: tapping 1.5f stores 1.5f, and that row then compares equal.
            SpeedNum.forEach { s ->
                val isSelected = selectedSpeed.floatValue == s
                // A selected row gets a gradient that is transparent at both ends and tinted in
                // the middle. Unselected rows pass three transparent stops, so no background
                // shows.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.scaledDp)
                        .background(
                            brush = Brush
                                .linearGradient(
                                    colors = listOf(
                                        Color.Transparent,
                                        if (isSelected)
                                            Color(0xFF18C8BD).copy(alpha = 0.2f)
                                        else Color.Transparent,
                                        Color.Transparent

                                    ))
                        )
                        .clickableItem {
                            // Local state is updated before the callback, so the highlight moves
                            // whatever changeSpeed does with the value.
                            selectedSpeed.floatValue = s
                            changeSpeed(s)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label is the Float's string form plus "x": 1.25f shows "1.25x", while 1f
                    // and 2.0f show "1.0x" and "2.0x".
                    Text(
                        text = "${s}x",
                        color = if (isSelected) Color(0xFF18C8BD) else primaryTextColor,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                    // Only the 1.0f row gets the badge. It is centred in the row like the label
                    // and then shifted 30 dp to the right of it.
                    if (s == 1.0f) {
                        // Badge marking the normal playback speed
                        Box(
                            modifier = Modifier
                                .offset(x = 30.dp)
                                .clip(RoundedCornerShape(5.scaledDp))
                                .background(Color.White.copy(alpha = 0.2f))
                                .padding(horizontal = 5.scaledDp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "正常",
                                color = Color(0xFFEEEEEE),
                                fontSize = 8.sp,
                                lineHeight = 10.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
