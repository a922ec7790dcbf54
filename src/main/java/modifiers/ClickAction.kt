/*
 * Makes an element clickable without a ripple or any other press indication.
 */
package modifiers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * A click without ripple.
 */
fun Modifier.clickAction(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    // Inside composed, remember keeps one interaction source per element across recompositions.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClick = onClick
    )
}
