/*
 * Drives one ExoPlayer shared by many video items, each named by a uuid string, and tracks which
 * uuid is playing. Callers attach a PlayerView, call play with a uuid and URL, and later pause,
 * detach or release. Once released, play, pause, setMuted, detachPlayerView and release return
 * early. When videoListener is true, the first play registers a listener that reports the playing
 * uuid through onFirstFrame and logs state changes and errors. Per-key progress lives in StateFlow
 * maps that startProgressPolling fills every 100 ms while the expected item plays.
 */
package com.zalnelix.viewModel

import androidx.media3.datasource.HttpDataSource.HttpDataSourceException
import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import logging.LogTag
import logging.Logger
import com.zalnelix.ui.video.createExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class VideoPlayerController(
    private val context: Context,

    private val videoListener: Boolean,
    val onFirstFrame: (String) -> Unit,
) {
    private var isPrepare = false
    /**
     * Keeps the listener from being added more than once, since play runs many times.
     */
    private var isListenerBind = false
    private var isReleased = false
    private var attachedPlayerView: PlayerView? = null
    private val _exoPlayer = createExoPlayer(context)
    /**
     * uuid last passed to play. It is empty before any play and after release, and both pause and
     * onFirstFrame read it.
     */
    private var playingId: String = ""
    /**
     * Sentinel for pause that stops playback whichever uuid is playing.
     */
    val CONTORL_PAUSE_ALL = "CONTORL_PAUSE_ALL"
    /**
     * Keyed by uuid. Entries are created lazily by currentTimeFlow and totalDurationFlow and are
     * never removed here.
     */
    val currentTimeMap = mutableMapOf<String, MutableStateFlow<Long>>()
    val totalDurationMap = mutableMapOf<String, MutableStateFlow<Long>>()

    fun bindListener() {
        Logger.d(LogTag.Video, "✅ video 绑定播放监听")
        _exoPlayer.addListener(listener)
    }

    val player: ExoPlayer get() = _exoPlayer

    /**
     * Moves the single player to a new view, unbinding it from the previously attached view first.
     * Re-attaching the same view only reassigns its player.
     */
    fun attachPlayerView(playerView: PlayerView) {
        if (attachedPlayerView === playerView) {
            playerView.player = player
            return
        }

        attachedPlayerView?.player = null
        playerView.player = player
        attachedPlayerView = playerView
    }

    fun detachPlayerView(playerView: PlayerView, uuid: String): Boolean {
        // A view other than the attached one gets false and is left untouched, so a stale view
        // cannot unbind the current one.
        if (isReleased || attachedPlayerView !== playerView) return false

        // Playback pauses only when the detaching item is the one playing.
        if (uuid == playingId) {
            player.pause()
        }
        playerView.player = null
        attachedPlayerView = null
        return true
    }

    fun currentTimeFlow(uuid: String): MutableStateFlow<Long> {
        return currentTimeMap.getOrPut(uuid) { MutableStateFlow(0L) }
    }

    fun totalDurationFlow(uuid: String): MutableStateFlow<Long> {
        return totalDurationMap.getOrPut(uuid) { MutableStateFlow(0L) }
    }

    fun pause(uuid: String) {
        if (isReleased) return

        // With playingId "a" and uuid "b", the pause is skipped. It goes through for the playing
        // uuid, for the sentinel, or when nothing has been played yet.
        if (uuid != playingId && uuid != CONTORL_PAUSE_ALL && playingId != "") {
            Logger.d(
                LogTag.Blog,
                "⏸️ 暂停播放失败,playingId $playingId,当前uuid：$uuid"
            )
            return
        }

        Logger.d(
            LogTag.Blog,
            "⏸️ 暂停播放,playingId $playingId,当前uuid：$uuid"
        )
        _exoPlayer.pause()
    }

    fun play(uuid: String, url: String) {
        if (isReleased || url.isBlank()) return

        Logger.d(LogTag.Video, "✅ video播放,id:$uuid")

        val mediaItem = MediaItem.fromUri(url)
        _exoPlayer.setMediaItem(mediaItem)
        // prepare() runs on first use and again whenever the player has fallen back to idle.
        // Otherwise later calls only swap the media item.
        if (!isPrepare || _exoPlayer.playbackState == Player.STATE_IDLE) {
            isPrepare = true
            _exoPlayer.prepare()
        }
        // pause() clears playWhenReady, and setting it back to true starts the new item once it is
        // ready.
        player.pause()
        _exoPlayer.playWhenReady = true
        // Set before the listener can report READY or first frame, so those callbacks pass this
        // uuid.
        playingId = uuid
        if (!isListenerBind && videoListener) {
            isListenerBind = true
            bindListener()
        }


        Logger.d(LogTag.Video, "✅ video 播放设置end,${_exoPlayer.playbackState}")
    }

    fun release() {
        if (isReleased) return

        isReleased = true
        playingId = ""
        // The view is unbound so it no longer references the released player.
        attachedPlayerView?.player = null
        attachedPlayerView = null
        _exoPlayer.release()
    }

    fun setMuted(isMuted: Boolean) {
        if (isReleased) return

        // Volume 0 mutes and 1 is full volume.
        _exoPlayer.volume = if (isMuted) 0f else 1f
    }


    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            val msg = when (state) {
                Player.STATE_IDLE -> "空闲状态"
                Player.STATE_BUFFERING -> "缓冲中"
                Player.STATE_READY -> {
                    // onFirstFrame also runs on every transition to READY, not just in
                    // onRenderedFirstFrame, so it can fire more than once per item.
                    onFirstFrame(playingId)

                    "准备完成"
                }

                Player.STATE_ENDED -> "播放结束"
                else -> "未知状态"
            }

            Logger.d(LogTag.Video, "ExoPlayer 播放状态：$msg")
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            onFirstFrame(playingId)
        }

        override fun onIsPlayingChanged(value: Boolean) {
            super.onIsPlayingChanged(value)
        }

        // Errors are only logged. The player drops to idle, and the idle check in play prepares it
        // again on the next call.
        override fun onPlayerError(error: PlaybackException) {
            val cause = error.cause
            if (cause is HttpDataSourceException) {
                // The type codes are told apart only for the log message.
                when (cause.type) {
                    1 -> {
                        Logger.d(
                            LogTag.Video,
                            "连接视频源失败，可能是连接超时"
                        )
                    }

                    2 -> {
                        Logger.d(
                            LogTag.Video,
                            "读取视频数据失败，可能是读取超时"
                        )
                    }

                    else -> {
                        Logger.d(LogTag.Video, "其他 HttpDataSource 错误")
                    }
                }

                // Checked apart from the type, so a socket timeout adds a second log line.
                if (cause.cause is java.net.SocketTimeoutException) {
                    Logger.d(
                        LogTag.Video,
                        "捕获到超时异常（SocketTimeoutException）"
                    )
                }
            } else {
                Logger.d(
                    LogTag.Video,
                    "ExoPlayer 播放错误,其他类型播放错误：${error.message}"
                )
            }
        }

        override fun onIsLoadingChanged(value: Boolean) {
            super.onIsLoadingChanged(value)
        }

    }


    private val progressMap = mutableMapOf<String, Long>()

    /**
     * Launches an endless loop that stops only when scope is cancelled. Each tick compares the
     * expected value with the current media URI string, and only while playing and matching copies
     * position and duration into that key's flows.
     */
    fun startProgressPolling(
        scope: CoroutineScope,

        getExpectedUrl: () -> String,
    ) {
        scope.launch {
            while (true) {
                val uuid = getExpectedUrl()
                val player = player
                val currentUrl = player.currentMediaItem?.localConfiguration?.uri.toString()
                if (player.isPlaying && uuid == currentUrl) {
                    // Plain lookups, not getOrPut, so values reach observers only if the flow was
                    // created earlier through currentTimeFlow or totalDurationFlow.
                    val currentTimeFlow = currentTimeMap[uuid] ?: MutableStateFlow(0L)
                    val totalDurationFlow = totalDurationMap[uuid] ?: MutableStateFlow(0L)
                    currentTimeFlow.value = player.currentPosition
                    totalDurationFlow.value = player.duration
                }
                // 100 ms between ticks gives about ten progress updates per second.
                delay(100)
            }
        }
    }

}
