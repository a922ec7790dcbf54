/*
 * Sets the shared currentPlayingIndex to null; invoke and stopPlaying do the same thing.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState

internal class StopPlayingAction(
    private val currentPlayingIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        stopPlaying()
    }

    fun stopPlaying() {
        currentPlayingIndex.value = null
    }
}
