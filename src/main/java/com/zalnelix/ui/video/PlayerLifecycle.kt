/*
 * Maps lifecycle events onto ExoPlayer playback. playerLifecycleObserver wraps its arguments in an
 * observer, and handlePlayerLifecycleEvent handles each event. It also passes Booleans to
 * onPauseChange and setWasAppInBackground: pause and stop send false and true, and resume sends
 * false to the background flag.
 */
package com.zalnelix.ui.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer

/**
 * wasPlaying and resumeWithState are captured when the observer is created, so ON_RESUME sees the
 * values from that moment, not later ones.
 */
fun playerLifecycleObserver(
    exoPlayer: ExoPlayer,
    wasPlaying: Boolean,
    resumeWithState: Boolean,
    onPauseChange: (Boolean) -> Unit,
    setWasAppInBackground: (Boolean) -> Unit,
): LifecycleEventObserver = LifecycleEventObserver { _, event: Lifecycle.Event ->
    handlePlayerLifecycleEvent(
        wasPlaying = wasPlaying,
        player = exoPlayer,
        resumeWithState = resumeWithState,
        onPauseChange = onPauseChange,
        setWasAppInBackground = setWasAppInBackground,
        event = event
    )
}

private fun handlePlayerLifecycleEvent(
    wasPlaying: Boolean,
    player: ExoPlayer,
    resumeWithState: Boolean,
    onPauseChange: (Boolean) -> Unit,
    setWasAppInBackground: (Boolean) -> Unit,
    event: Lifecycle.Event
) {
    when (event) {
        Lifecycle.Event.ON_RESUME -> {
            // Without resumeWithState, resume only clears the background flag and leaves
            // playWhenReady as ON_PAUSE set it.
            if (resumeWithState) {
                player.playWhenReady = wasPlaying
                onPauseChange(wasPlaying)
            }
            setWasAppInBackground(false)
        }
        Lifecycle.Event.ON_PAUSE -> {
            player.playWhenReady = false
            onPauseChange(false)
            setWasAppInBackground(true)
        }
        Lifecycle.Event.ON_STOP -> {
            player.playWhenReady = false
            onPauseChange(false)
            setWasAppInBackground(true)
        }
        Lifecycle.Event.ON_DESTROY -> {
            player.release()
        }
        else -> {

        }
    }

}
