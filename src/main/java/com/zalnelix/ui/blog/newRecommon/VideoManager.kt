/*
 * Plays feed videos on one ExoPlayer and prefetches upcoming ones on a second muted, surfaceless
 * ExoPlayer, with both reading through the same cache-backed data source. playVideo either resumes
 * the current item or stores the old item's position, resets the per-video flows, loads the new
 * item, seeks to any saved position and plays. A listener attached by addPlayerListener (and
 * swapped for a fresh one by release) turns player callbacks into the canPlay, playState,
 * first-frame and duration values, and starts a 200 ms polling coroutine while playing.
 * preloadVideos prepares items one at a time, suspending until each is READY or fails, and records
 * successes in cachedUris. Positions are kept per Uri in memory, so returning to a video continues
 * where it stopped.
 */
package com.zalnelix.ui.blog.newRecommon

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.zalnelix.BitApplication
import com.zalnelix.repository.store.PlaybackSoundState
import androidx.media3.datasource.DefaultHttpDataSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog

class VideoManager(
    private val context: Context
) {
    /**
     * Shared by both players through cacheDataSourceFactory, so bytes fetched by the preload
     * player can be served to the main player.
     */
    private val cache = BitApplication.getSimpleCacheInstance()

    /**
     * With FLAG_IGNORE_CACHE_ON_ERROR, a failed cache read makes the source bypass the cache and
     * read from the HTTP upstream instead of failing playback.
     */
    private val cacheDataSourceFactory = CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    /**
     * Arguments are min buffer, max buffer, buffer for playback and buffer after rebuffer, in ms;
     * only preloadPlayer uses this, so preloading fetches about 2 seconds per item.
     */
    private val loadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(2_000, 2_000, 1_000, 2_000)
        .build()
    /**
     * toggleMute flips the current value of this shared mute state.
     */
    val isMute = PlaybackSoundState.getMutedState()
    private val _firstFrameRendered =
        MutableStateFlow(false) // 用于区分UI界面渲染过视频
    val firstFrameRendered: StateFlow<Boolean> = _firstFrameRendered
    private val _currentVideoUri = MutableStateFlow<Uri?>(null)
    val currentVideoUri: StateFlow<Uri?> = _currentVideoUri
    private val _renderedFirstFrameUri =
        MutableStateFlow<Uri?>(null) // 第一帧渲染的Uri
    val renderedFirstFrameUri: StateFlow<Uri?> = _renderedFirstFrameUri
    /**
     * Set true by resumePlayback and by the listener once READY with playWhenReady; set false when
     * a new video is loaded and on pause.
     */
    private val _playWhenReady = MutableStateFlow(false) // 播放主动权
    private val playWhenReady: StateFlow<Boolean> = _playWhenReady
    // Whether the player holds the turn to play (ready and asked to play).
    val playState: StateFlow<Boolean> get() = playWhenReady

    private val renderersFactory = DefaultRenderersFactory(context)
        .setExtensionRendererMode(
            DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
        ) //扩展渲染器优先
        .setEnableDecoderFallback(true) //解码器初始化失败时回退到其他解码器

    /**
     * Set false on a new video and in release; set true when the player reaches READY or starts
     * playing, or when resumePlayback finds it already READY.
     */
    private val _canPlay = MutableStateFlow(false)
    val canPlay: StateFlow<Boolean> = _canPlay
    /**
     * When a stream offers several video tracks, tracks of type video/hevc are preferred.
     */
    private val trackSelector = DefaultTrackSelector(context).apply {
        setParameters(
            DefaultTrackSelector.Parameters.Builder(this@VideoManager.context)
                // 关键：指定你想让 HEVC 扩展处理
                .setPreferredVideoMimeType(
                    "video/hevc" // 支持 HEVC
                )
        )
    }

    fun playVideo(uri: Uri, page: String) {
        // Resumes only when both the requested Uri and the player's own item match; otherwise the
        // item is reloaded.
        if (isCurrentVideo(uri = uri)) {
            resumePlayback(page = page)
            return
        }
        // Must run before setMediaItem, because it reads the player's current item; afterwards the
        // old position would be stored under the new Uri.
        savePlaybackPosition()
        Log.d("播放视频分支", "调用播放的页面是$page")
        applyVolume()
        // Set before setMediaItem so the resulting onMediaItemTransition sees a matching Uri and
        // leaves the first-frame flags alone; they are cleared just below instead.
        _currentVideoUri.value = uri
        _renderedFirstFrameUri.value = null
        clearFirstFrameRendered()
        _canPlay.value = false
        _playWhenReady.value = false
        _remainingTime.value = VideoManager.UNKNOWN_REMAINING_TIME  // 重置为未知
        // cachedUris holds Uris the preload player reached READY for; both branches load the item
        // the same way, and prefetched data is reached through the shared cache data source.
        if (uri in cachedUris) {
            Log.d("播放视频分支", "走缓存播放视频: $uri")
            player.setMediaItem(MediaItem.fromUri(uri))
            // Seeking before prepare makes loading start at the saved spot, e.g. a saved 12000 ms
            // starts the video 12 seconds in.
            seekToSavedPosition(uri)
            player.prepare()
            player.play()
            return
        }
        Log.d("播放视频分支", "没有缓存，直接播放视频: $uri")
        val mediaItem = MediaItem.fromUri(uri)
        player.setMediaItem(mediaItem)
        seekToSavedPosition(uri)
        player.prepare()
        player.play()
        Logger.d(LogTag.Profile, "视频播放调用，" + _firstFrameRendered.value)
    }

    /**
     * Lets the UI compare renderedFirstFrameUri with currentVideoUri to tell whether the visible
     * frame belongs to the current video.
     */
    fun onFirstFrameRendered(uri: Uri?) {
        Log.d("播放视频分支11", "onFirstFrameRendered")
        _renderedFirstFrameUri.value = uri
        _firstFrameRendered.value = true
    }

    /**
     * A null Uri, a missing entry or a saved position of 0 does nothing, so the video starts from
     * the player's default position.
     */
    fun seekToSavedPosition(uri: Uri?) {
        uri ?: return
        val pos = playbackPositionMap[uri]
        if (pos != null && pos > 0L) {
            if (player.currentPosition != pos) player.seekTo(pos)
        }
    }

    fun resumePlayback(page: String) {
        Log.d("播放视频分支", "恢复当前视频播放: $page")
        // Without a loaded item there is nothing to resume, and the flows stay as they are.
        if (player.currentMediaItem == null) return
        applyVolume()
        val currentUri = player.currentMediaItem?.localConfiguration?.uri
        seekToSavedPosition(currentUri)
        _playWhenReady.value = true
        // After stopPlayback the player is idle but keeps its item, so it must be prepared again
        // before play does anything.
        if (player.playbackState == Player.STATE_IDLE) {
            player.prepare()
        }
        // Already READY means no further state-change callback arrives, so canPlay is set here
        // directly.
        if (player.playbackState == Player.STATE_READY) {
            _canPlay.value = true
        }
        player.play()
    }

    /**
     * Each call overwrites the entry for the current Uri with the latest position.
     */
    fun savePlaybackPosition() {
        val currentUri = player.currentMediaItem?.localConfiguration?.uri
        currentUri?.let { uri ->
            playbackPositionMap[uri] = player.currentPosition
        }
    }

    fun pauseVideo(page: String = "") {
        Logger.log(
            LogTag.Video,
            "视屏暂停,调用该方法的页面是${page}"
        )
        savePlaybackPosition()
        // Cleared before pausing so observers stop treating this player as holding the turn to
        // play.
        _playWhenReady.value = false
        player.pause()
    }

    fun setCanPlay(canPlay: Boolean) {
        _canPlay.value = canPlay
    }

    /**
     * Neither ExoPlayer is released here; the listener is replaced by a fresh one, whose retry
     * flag starts false, and canPlay and the first-frame Uri are cleared.
     */
    fun release() {
        removePlayerListener()
        _canPlay.value = false
        _renderedFirstFrameUri.value = null
        addPlayerListener()
    }

    /**
     * Declared below renderersFactory and trackSelector because property initializers run top to
     * bottom.
     */
    val player: ExoPlayer =
        ExoPlayer
            .Builder(
                context,
                renderersFactory
            )
            .setTrackSelector(trackSelector)
            .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
            .build()
            .apply {
                // Loops the current item; each loop raises a media-item transition with the same
                // Uri.
                this.repeatMode = Player.REPEAT_MODE_ONE
                this.volume = if (isMute.value) 0f else 1f
                this.prepare()
            }

    /**
     * Read once at construction, before any media is loaded; updateTotalTime and the progress loop
     * write real values later.
     */
    val currentTime = mutableStateOf(player.currentPosition)
    val totalTime = mutableStateOf(player.duration)
    private val _remainingTime = MutableStateFlow(UNKNOWN_REMAINING_TIME)
    val remainingTime: StateFlow<Long> = _remainingTime

    private val cachedUris = mutableSetOf<Uri>()

    private var playerListener: Player.Listener? = null

    // 进度条任务
    private var progressJob: Job? = null

    // Uri -> 播放进度 ms
    private val playbackPositionMap = mutableMapOf<Uri, Long>()

    /**
     * Uses the small-buffer loadControl and the shared cache factory, and has no surface, so it
     * only fetches data and never draws frames.
     */
    private val preloadPlayer: ExoPlayer =
        ExoPlayer
            .Builder(context)
            .setLoadControl(loadControl)
            .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
            .build()
            .apply {
                // 将预缓冲资源的视频设置为mute以避免浪费资源
                volume = 0f
                setVideoSurface(null)
                setVideoSurfaceView(null)
                setVideoTextureView(null)
            }

    private val preloadItems = mutableListOf<MediaItem>()

    suspend fun preload(blogs: List<Blog>) = preloadVideos(blogs)

    /**
     * Items run strictly one after another, each setMediaItem replacing the previous one; e.g.
     * blogs of type 1, 4 and 5 with Uris a, b and c, where b is already cached, prepare only c.
     */
    suspend fun preloadVideos(blogs: List<Blog>) {
        // 只预加载类型为 4 或 5 的内容
        val audioVideos = blogs.filter {
            it.type == 4
                    || it.type == 5
        }

        val mediaItems =
            audioVideos.map {
                MediaItem.fromUri(it.media.url)
            }

        mediaItems.forEach { mediaItem ->
            val uri = mediaItem.localConfiguration?.uri ?: return@forEach

            if (uri in cachedUris) return@forEach // 使用 cachedUris 避免重复

            try {
                // Suspends until the listener resumes it on READY or on error, so the next item is
                // not loaded while this one is still preparing.
                suspendCancellableCoroutine<Unit> { cont ->
                    val listener = object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            if (playbackState == Player.STATE_READY) {
                                preloadPlayer.removeListener(this)
                                // Added before resuming, so a caller returning from preloadVideos
                                // already sees the Uri as cached.
                                cachedUris.add(uri) // 预加载成功后添加到 cachedUris
                                // The isActive guard stops a second resume if cancellation or
                                // another callback got there first.
                                if (cont.isActive) cont.resume(Unit, onCancellation = {})
                            }
                        }

                        override fun onPlayerError(error: PlaybackException) {
                            preloadPlayer.removeListener(this)
                            Log.e("VideoManager", "预加载失败: $uri, error: ${error.message}")
                            // 失败时不添加到 cachedUris，但不抛异常，继续处理下一个
                            if (cont.isActive) cont.resume(Unit, onCancellation = {})
                        }
                    }

                    preloadPlayer.addListener(listener)
                    // On cancellation the listener is detached so it cannot resume a finished
                    // continuation.
                    cont.invokeOnCancellation { preloadPlayer.removeListener(listener) }
                    preloadPlayer.setMediaItem(mediaItem)
                    preloadPlayer.prepare()
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation still stops the loop; any other exception is logged and
                // the next item is tried.
                throw e
            } catch (e: Exception) {
                Log.e("VideoManager", "预加载异常: $uri", e)
                // 异常时不添加到 cachedUris，继续处理
            }
        }
    }

    /**
     * Each call attaches another listener, while playerListener keeps only the latest, so pair it
     * with removePlayerListener as release does.
     */
    fun addPlayerListener() {
        val listener = object : Player.Listener {
            // Allows one prepare retry per error run; reset on READY and on item change, so a
            // second error before either is ignored.
            private var retriedAfterError = false

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (player.playbackState == Player.STATE_READY) {
                    retriedAfterError = false
                    _canPlay.value = true
                    updateTotalTime()
                }
                // playState turns true only when the player is both READY and asked to play, not
                // merely READY.
                if (player.playbackState == Player.STATE_READY && player.playWhenReady) {
                    _playWhenReady.value = true
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    _canPlay.value = true
                    _playWhenReady.value = player.playWhenReady

                    updateTotalTime()
                    // Polling runs only while playing and is cancelled as soon as playback stops.
                    startProgressUpdates()
                } else {
                    progressJob?.cancel()
                }
            }

            override fun onRenderedFirstFrame() {
                val currentUri = player.currentMediaItem?.localConfiguration?.uri
                onFirstFrameRendered(
                    uri = currentUri
                ) // 首帧渲染完成
                Logger.d(LogTag.Profile, "加载视频第一帧，" + _firstFrameRendered.value)
                super.onRenderedFirstFrame()
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                // 只在 URI 切换时清空 firstFrameRendered
                val newUri = mediaItem?.localConfiguration?.uri
                retriedAfterError = false
                // With REPEAT_MODE_ONE the looping transition keeps the same Uri, so the
                // first-frame flags survive each loop.
                if (newUri != null && newUri != _currentVideoUri.value) {
                    clearFirstFrameRendered()
                    _renderedFirstFrameUri.value = null
                }

                updateTotalTime()
                currentTime.value = 0L
                // Remaining time starts as the full valid duration, or -1 while the duration is
                // unknown.
                _remainingTime.value = validDurationOrNull(player.duration) ?: VideoManager.UNKNOWN_REMAINING_TIME
            }

            override fun onPlayerError(error: PlaybackException) {
                if (retriedAfterError) return
                retriedAfterError = true
                player.prepare()
            }
        }

        player.addListener(listener)
        playerListener = listener
    }

    /**
     * Polls every 200 ms on the main thread; e.g. duration 30000 and position 12400 give 17600
     * remaining, and a position past the duration clamps to 0.
     */
    private fun startProgressUpdates() {
        progressJob?.cancel()
        progressJob = CoroutineScope(Dispatchers.Main).launch {
            while (player.isPlaying) {
                val duration = validDurationOrNull(player.duration)
                val position = player.currentPosition.coerceAtLeast(0L) // 防止负数
                currentTime.value = position
                if (duration != null) {
                    totalTime.value = duration
                    // clamp 防止负数和超过总时长
                    _remainingTime.value = (duration - position).coerceIn(0L, duration)
                } else {
                    // duration 未准备好，设置为 -1 表示未知
                    _remainingTime.value = VideoManager.UNKNOWN_REMAINING_TIME
                }
                delay(200)
            }
        }
    }

    fun removePlayerListener() {
        playerListener?.let {
            player.removeListener(it)
            playerListener = null
        }
    }

    /**
     * stop leaves the item in place in the idle state; resumePlayback prepares it again.
     */
    fun stopPlayback() {
        savePlaybackPosition()
        player.stop()
    }

    fun isCurrentVideo(uri: Uri): Boolean {
        val playerMediaUri = player.currentMediaItem?.localConfiguration?.uri
        return (_currentVideoUri.value == uri) && (playerMediaUri == uri)
    }

    private fun applyVolume() {
        val volume = PlaybackSoundState.applyMuteToVolume()
        player.volume = volume
    }

    private fun clearFirstFrameRendered() {
        _firstFrameRendered.value = false
    }

    /**
     * Writes the shared mute state first, so applyVolume reads the new value.
     */
    fun setMute(mute: Boolean) {
        PlaybackSoundState.setMuted(mute)
        applyVolume()
    }

    fun toggleMute() {
        setMute(!isMute.value)
    }

    private fun updateTotalTime() {
        val duration = validDurationOrNull(player.duration) ?: return
        totalTime.value = duration
    }

    /**
     * Returns null for unset, non-positive, Long.MAX_VALUE or over-six-hour values; e.g. 7200000
     * (two hours) passes, 25000000 returns null.
     */
    private fun validDurationOrNull(duration: Long): Long? {
        return when {
            duration <= 0 -> null
            duration == C.TIME_UNSET -> null
            duration == Long.MAX_VALUE -> null
            duration > MAX_VALID_VIDEO_DURATION_MS -> null
            else -> duration
        }
    }

    private companion object {
        /**
         * Six hours, 21600000 ms; longer durations count as invalid.
         */
        const val MAX_VALID_VIDEO_DURATION_MS = 6L * 60L * 60L * 1000L

        /** 未知播放进度，用于 remainingTime 初始值或进度未就绪时 */
        const val UNKNOWN_REMAINING_TIME = -1L
    }
}
