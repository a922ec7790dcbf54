/*
 * Keeps ExoPlayer instances keyed by Int and pauses or releases them together. It releases them
 * all when the ViewModel is cleared.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.ExoPlayer

import java.util.LinkedHashMap

class PlayerCacheViewModel : ViewModel() {
    private val playerMap = LinkedHashMap<Int, ExoPlayer>()
    private val maxCacheSize = 10

    fun pauseAll() {
        playerMap.values.forEach { it.pause() }  // 暂停全部播放器
    }

    fun releaseAll() {
        playerMap.values.forEach { it.release() }
        // Clearing after release drops players that can no longer be used.
        playerMap.clear()
    }

    override fun onCleared() {
        releaseAll()
        super.onCleared()
    }
}
