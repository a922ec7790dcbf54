/*
 * Draws a 40 dp tap target in the bottom-end corner of the enclosing Box, showing the
 * start-location drawable. Taps go to the caller's callback with no visual press feedback.
 */
package com.zalnelix.ui.gdmap

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalnelix.DrawableRes

@Composable
fun BoxScope.ForceStartLocationButton(
    onClick: () -> Unit
) {
    // Holds the latest onClick from each recomposition, and that value is passed to clickable.
    val block by rememberUpdatedState(onClick)

    Box(
        Modifier
            .size(40.dp)
            .align(Alignment.BottomEnd)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = block
            )
    ) {
        // The 60 dp size is clamped by the 40 dp constraints of the parent box. Color.Unspecified
        // keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(DrawableRes.ic_map_start_location),
            null,

            modifier = Modifier
                .size(60.dp),
            tint = Color.Unspecified
        )
    }

}
