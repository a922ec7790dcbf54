/*
 * Plays a single video from a URI inside a black, full-size box, using an ExoPlayer built in a
 * DisposableEffect tied to the lifecycle owner. The effect stores the player in state and
 * registers an observer that pauses it on ON_PAUSE and resumes it on ON_RESUME. Disposing the
 * effect removes the observer and releases the player. Nothing is drawn until the player exists;
 * after that, SyncPlaybackSound receives the player and a PlayerView without controls displays it.
 */
package com.zalnelix.ui.video

import android.net.Uri
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.zalnelix.repository.store.PlaybackSoundState

@OptIn(UnstableApi::class)
@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier.fillMaxSize(),
    uri: Uri
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // This is null until the effect runs, and setting it triggers the recomposition that gets past
    // the early return below.
    var exoPlayer by remember { mutableStateOf<ExoPlayer?>(null) }
    // Keyed on the lifecycle owner: a different owner disposes this player and builds a fresh one.
    DisposableEffect(lifecycleOwner) {
        val player = ExoPlayer.Builder(context)
            .build().apply {
                setMediaItem(MediaItem.fromUri(uri))
                // The starting volume is read once from PlaybackSoundState when the player is
                // built.
                volume = PlaybackSoundState.currentVolume()
                prepare()
                playWhenReady = true
            }
        exoPlayer = player
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    player.playWhenReady = false
                }

                Lifecycle.Event.ON_RESUME -> {
                    player.playWhenReady = true
                }

                Lifecycle.Event.ON_DESTROY -> {
                    player.release()
                }

                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            player.release()
        }
    }
    // On the first composition the player is still null, so this returns and shows nothing until
    // the effect has stored it.
    val player = exoPlayer ?: return
    SyncPlaybackSound(player)
    Box(modifier = modifier.background(Color.Black)) {
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    this.player = player
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                    useController = false
                }
            },
            modifier = modifier
        )
    }
}
