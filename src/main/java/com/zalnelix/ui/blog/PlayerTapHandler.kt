/*
 * Lets a tap on the player area toggle mute. The tap detector calls handleTap, which flips the
 * shared PlaybackSoundState and then copies its volume to the player.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer
import com.zalnelix.repository.store.PlaybackSoundState

class PlayerTapHandler(
    private val player: ExoPlayer
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { handleTap(player, it) })
    }

    private companion object {
        private fun handleTap(
            player: ExoPlayer,
            offset: Offset
        ) {
            PlaybackSoundState.toggleMuted()
            // The volume is read after toggleMuted, so the player gets the new value rather than
            // the one before the tap.
            player.volume = PlaybackSoundState.volume()
        }
    }
}
