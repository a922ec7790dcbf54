/*
 * Returns true only when both helper checks pass; the second is skipped if the first fails.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State

class PlaybackReadyCheck(
    private val shouldPlay: State<Boolean>,
    private val isReadyToPlay: State<Boolean>
) : () -> Boolean {

    override fun invoke(): Boolean {
        return isItemSelected(shouldPlay) && shouldShowEmpty(isReadyToPlay)
    }
}
