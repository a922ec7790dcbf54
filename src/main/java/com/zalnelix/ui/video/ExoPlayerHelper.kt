/*
 * Builds Media3 ExoPlayer instances and PlayerView wrappers for Compose screens, with all media
 * read through the shared disk cache from VideoCache. createExoPlayer is a plain builder.
 * rememberExoPlayerWithLifecycle keeps one player per context across recompositions, swaps media
 * when the URL changes, keeps the volume in step with the mute state and registers a lifecycle
 * observer. The two view helpers build controller-less views with black shutters and drop their
 * player binding when they leave composition.
 */
package com.zalnelix.ui.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.zalnelix.R
import com.zalnelix.repository.store.PlaybackSoundState

/**
 * Nothing ties this player to composition, so the caller holds it; a 10_000_000 µs preload window
 * is 10 seconds.
 */
@OptIn(UnstableApi::class)
fun createExoPlayer(context: Context): ExoPlayer =
    ExoPlayer.Builder(context)
        .setMediaSourceFactory(DefaultMediaSourceFactory(VideoCache.createCacheDataSourceFactory(context)))
        .build()
        .apply {
            // REPEAT_MODE_ONE loops the current item, so a reel restarts at its end instead of
            // reaching STATE_ENDED.
            repeatMode = Player.REPEAT_MODE_ONE
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            // Playback starts once prepare() has buffered enough, with no separate play() call.
            playWhenReady = true
            volume = PlaybackSoundState.applyMuteToVolume()
            // Preload 10 seconds (in microseconds) of upcoming media
            setPreloadConfiguration(ExoPlayer.PreloadConfiguration(10_000_000L))
        }

@OptIn(UnstableApi::class)
@Composable
fun rememberExoPlayerWithLifecycle(
    reelUrl: String?,
    context: Context,
    isActive: Boolean,
    onPauseChange: (Boolean) -> Unit,
): ExoPlayer {

    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    val cacheDataSourceFactory = VideoCache.createCacheDataSourceFactory(context)
    val mediaSourceFactory = DefaultMediaSourceFactory(cacheDataSourceFactory)

    // Only a change of context builds a new player; mediaSourceFactory is captured from the
    // composition that first builds it.
    val exoPlayer = remember(context) {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .apply {
                repeatMode = Player.REPEAT_MODE_ONE
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                playWhenReady = true
                volume = PlaybackSoundState.applyMuteToVolume()
            }
    }
    // Volume is rewritten whenever the mute state changes, so the volume set above is only the
    // starting value.
    SyncPlaybackSound(exoPlayer)

    exoPlayer.setPreloadConfiguration(ExoPlayer.PreloadConfiguration(10_000_000L))

    // Runs on first composition and on each URL change; a null URL leaves the current media in
    // place. The MIME type is forced to MP4 whatever the URL looks like.
    LaunchedEffect(reelUrl) {
        if (reelUrl == null) return@LaunchedEffect
        val newMediaItem = MediaItem.Builder()
            .setUri(Uri.parse(reelUrl))
            .setMimeType(MimeTypes.VIDEO_MP4)
            .build()
        // seekTo(0, 0) runs before setMediaSource, so the new item starts from position 0 of
        // window 0.
        val mediaSource =
            DefaultMediaSourceFactory(cacheDataSourceFactory).createMediaSource(newMediaItem)
                .also { exoPlayer.seekTo(0, 0) }
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
    }

    // Used as an effect key, so each change the observer reports rebuilds and re-registers the
    // observer with the new value as wasPlaying.
    var isPaused by remember { mutableStateOf(false) }

    // isActive is not a key, so the observer keeps the isActive value from the composition that
    // last rebuilt it. The key is the State holder, which stays the same object, so a new
    // lifecycle owner alone does not restart the effect; its latest value is read on add and
    // remove.
    DisposableEffect(lifecycleOwner, isPaused) {
        val observer = playerLifecycleObserver(
            exoPlayer = exoPlayer,
            resumeWithState = isActive,
            wasPlaying = isPaused,
            onPauseChange = onPauseChange
        ) { isPaused = it }
        lifecycleOwner.value.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.value.lifecycle.removeObserver(observer)
        }
    }

    return exoPlayer
}

/**
 * The view is remembered per context, so resizeMode and player apply only when it is first built;
 * later arguments do not change it.
 */
@OptIn(UnstableApi::class)
@Composable
fun rememberPlayerView(
    resizeMode: Int,
    player: ExoPlayer? = null,
    context: Context
): PlayerView {
    val view = remember(context) {
        PlayerView(context).apply {
            controllerAutoShow = false
            useController = false
            this.resizeMode = resizeMode
            player?.let { this.player = it }
            setShutterBackgroundColor(Color.BLACK)
        }
    }

    // Runs only when the view leaves composition; clearing player detaches the view from the
    // player.
    DisposableEffect(Unit) {
        onDispose {
            view.player = null
        }
    }

    return view
}

/**
 * Inflated from a layout resource instead of constructed, so the view's XML attributes come from
 * that layout; no player is attached here, the caller sets it.
 */
@OptIn(UnstableApi::class)
@SuppressLint("InflateParams")
@Composable
fun rememberTexturePlayerView(resizeMode: Int, context: Context): PlayerView {
    val view = remember(context) {
        (LayoutInflater.from(context)
            .inflate(R.layout.view_blog_video_player_texture, null, false) as PlayerView).apply {
            controllerAutoShow = false
            useController = false
            this.resizeMode = resizeMode
            setShutterBackgroundColor(Color.BLACK)
        }
    }

    // The view is remembered, so this disposes when the view is replaced or leaves composition.
    DisposableEffect(view) {
        onDispose {
            view.player = null
        }
    }

    return view
}
