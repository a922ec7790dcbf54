/*
 * Sets the player's volume to 0 while muted, otherwise to normalVolume (default 1), again whenever
 * the player, mute flag or level changes.
 */
package com.zalnelix.ui.video

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.media3.common.Player
import com.zalnelix.repository.store.PlaybackSoundState

@Composable
fun SyncPlaybackSound(player: Player, normalVolume: Float = 1f) {
    val muted by PlaybackSoundState.getMutedState()
    LaunchedEffect(player, muted, normalVolume) {
        player.volume = if (muted) 0f else normalVolume
    }
}
