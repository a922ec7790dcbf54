/*
 * Toggles playback for one item. If isPlaying was true when the action was built, it clears the
 * shared index; otherwise it sets the index to its own index, for example 4.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState

internal class TogglePlayingAction(
    private val isPlaying: Boolean,
    private val index: Int,
    private val currentPlayingIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        togglePlaying()
    }

    fun togglePlaying() {
        currentPlayingIndex.value = if (isPlaying) null else index
    }
}
