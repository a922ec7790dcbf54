package com.zalnelix.repository.store

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Whether videos play muted, shared by every player and kept across starts. A muted player gets
 * volume 0, otherwise 1.
 */
object PlaybackSoundState {
    private const val MUTED = "playback_muted"

    private val muted = mutableStateOf(false)

    /** Reads the saved choice; called once at start. */
    fun loadSoundSettings() {
        muted.value = AtPreferenceStore.getBoolean(MUTED)
    }

    fun getMutedState(): MutableState<Boolean> = muted

    fun setMuted(mute: Boolean) {
        muted.value = mute
        AtPreferenceStore.putBoolean(MUTED, mute)
    }

    fun toggleMuted() = setMuted(!muted.value)

    fun volume(): Float = if (muted.value) 0f else 1f

    fun currentVolume(): Float = volume()

    fun applyMuteToVolume(): Float = volume()
}
