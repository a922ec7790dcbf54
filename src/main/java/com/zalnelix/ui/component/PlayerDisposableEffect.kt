/*
 * Dispose result for an ExoPlayer that pauses and then releases the player when the effect leaves
 * composition.
 */
package com.zalnelix.ui.component

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class PlayerDisposableEffect(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.pause()
        exoPlayer.release()
    }
}
