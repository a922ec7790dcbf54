/*
 * Draws an image centred in its Box with a translucent black rectangle behind it, sized by the
 * provider. The rectangle is centred horizontally on the image and its top sits 18 pixels above
 * the vertical centre. The image layer is shifted left by half the provided width.
 */
package com.zalnelix.ui.gdmap

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource

@Composable
fun BoxScope.UIMarkerInScreenCenter(
    @DrawableRes resId: Int,
    dragDropAnimValueProvider: () -> Size,
) {
    val modifier = Modifier
        .align(Alignment.Center)
        .drawBehind {
            val offsetX = size.width / 2f - dragDropAnimValueProvider().width / 2f
            val offsetY = size.height / 2f - 18 - 0f
            val shadowColor = Color.Black.copy(alpha = 0.7f)
            drawRect(color = shadowColor, Offset(offsetX, offsetY), size = dragDropAnimValueProvider())
        }
        .graphicsLayer {
            // The width is floored at 5, so the shift is at least 2.5 pixels even when the
            // provided width is smaller.
            this.translationX = -(dragDropAnimValueProvider().width.coerceAtLeast(5f) / 2)
        }

    Image(painter = painterResource(id = resId), contentDescription = null, modifier = modifier)
}
