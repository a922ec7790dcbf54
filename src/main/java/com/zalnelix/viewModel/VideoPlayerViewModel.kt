/*
 * Holds a single video player controller and tracks which video ids have reported readiness,
 * releasing the player when the ViewModel is cleared.
 */
package com.zalnelix.viewModel

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import logging.LogTag
import logging.Logger

class VideoPlayerViewModel : ViewModel() {
    private var _playerController: VideoPlayerController? =
        null
    val playerController: VideoPlayerController?
        get() = _playerController
    private var playIndex = MutableStateFlow(-1)
    var hideVideo = MutableStateFlow(false)
        private set
    val videoReadyMap = mutableMapOf<String, MutableStateFlow<Boolean>>()
    /**
     * Creates the flow for an unseen id on its first report, so readiness can arrive before anyone
     * reads the map.
     */
    val onVideoReady: (String) -> Unit = { uuid ->
        videoReadyMap.getOrPut(uuid) { MutableStateFlow(false) }.value = true
    }

    override fun onCleared() {
        releasePlayer()
        super.onCleared()
    }

    fun initPlayer(context: Context, onFirstFrame: (String) -> Unit) {
        Logger.log(LogTag.Blog, "初始化 initPlayerController")
        // Releases any existing controller first, so at most one is held.
        releasePlayer()
        _playerController =
            VideoPlayerController(context, true, onFirstFrame)
    }

    fun releasePlayer() {
        _playerController?.let {
            // The field is cleared before release, so the getter returns null from then on.
            _playerController = null
            it.release()
        }
    }
}
