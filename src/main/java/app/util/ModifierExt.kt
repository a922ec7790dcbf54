/*
 * Compose modifier helpers: one adds a click handler with no ripple, the other lets the element be
 * pinched, dragged and rotated. The gesture modifier holds its own transform state in remembered
 * variables, updates it from the gesture callback and applies it through graphicsLayer.
 */
package app.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.clickableWithoutRipple(
    enabled: Boolean = true,
    onClick: () -> Unit
) = composed {
    // Remembered inside composed, so each element keeps one interaction source across
    // recompositions; passing null indication removes the press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = onClick
    )
}

@Composable
fun Modifier.transformableImage(
    scale: Float = 1f,
    offset: Offset = Offset.Zero,
    rotation: Float = 0f
): Modifier {
    // The parameters only seed the initial state; remember has no keys, so later changes to scale,
    // offset or rotation are ignored.
    var scaleRatio by remember { mutableStateOf(scale) }
    var offsetVector by remember { mutableStateOf(offset) }
    var rotateDegree by remember { mutableStateOf(rotation) }

    // Zoom accumulates by multiplication, pan and rotation by addition; two 1.5x pinches give a
    // scale of 2.25.
    val transformableState = rememberTransformableState { zoomChange, panChange, rotationChange ->
        scaleRatio *= zoomChange
        offsetVector = Offset(
            offsetVector.x + panChange.x,
            offsetVector.y + panChange.y
        )
        rotateDegree += rotationChange
    }

    // transformable must come before graphicsLayer so that gestures are read over the full,
    // untransformed area while the transform only changes drawing.
    return this
        .fillMaxSize()
        .transformable(state = transformableState)
        .graphicsLayer(
            scaleX = scaleRatio,
            scaleY = scaleRatio,
            translationX = offsetVector.x,
            translationY = offsetVector.y,
            rotationZ = rotateDegree
        )
}
