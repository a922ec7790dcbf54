/*
 * Holds one stored composable lambda that forwards a letter's content and its two callbacks to
 * LetterArrivalOverlay.
 */
package com.zalnelix.ui.letter

import androidx.compose.runtime.Composable

object LetterOverlaySingletons {

    /**
     * Arguments arrive in the order content, open callback (passed as onOpenFinished), then
     * dismiss callback.
     */
    val LetterArrivalOverlayContent: @Composable (LetterDialogContent, () -> Unit, () -> Unit) -> Unit =
        { content, openLetter, dismiss ->
            LetterArrivalOverlay(
                content = content,
                onOpenFinished = openLetter,
                onDismiss = dismiss
            )
        }
}
