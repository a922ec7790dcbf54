/*
 * Groups a player's Compose state: a mute flag taken from PlaybackSoundState by default, a pause
 * flag starting false, and a speed starting at 1x.
 */
package com.zalnelix.ui.video

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import com.zalnelix.repository.store.PlaybackSoundState

data class PlayerConfig(
    val isMute: MutableState<Boolean> = PlaybackSoundState.getMutedState(),
    val isPause: MutableState<Boolean> = mutableStateOf(false),
    val speed: MutableState<Float> = mutableFloatStateOf(1f),
)
