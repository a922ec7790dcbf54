/*
 * Keeps at most one MediaPlayer alive. setPath stores a source, play tears down any earlier player
 * before starting a new one from the last stored path, and stop releases it. Call setPath before
 * play.
 */
package com.zalnelix.ui.common

import android.media.MediaPlayer
import logging.LogTag
import logging.Logger
import java.io.IOException

object AudioPlayer {
    private var currentPlayer: MediaPlayer? = null
    private var path: String = ""
    val player: MediaPlayer?
        get() = currentPlayer

    fun setPath(newPath: String) {
        path = newPath
    }

    fun play() {
        // A playing player goes through stop; an idle one is only released. Either way no earlier
        // player keeps holding resources.
        currentPlayer?.let {
            if (it.isPlaying) {
                stop()
            } else {
                it.release()
                currentPlayer = null
            }
        }
        val player = MediaPlayer()
        try {
            player.setDataSource(path)
            player.prepare()
            player.start()
        } catch (e: IOException) {
            Logger.d(
                LogTag.SingleChat,
                "playing audio error, ${e.message}"
            )
            player.release()
            return
        }
        // This is assigned only when setup succeeded.
        currentPlayer = player
    }

    fun stop() {
        currentPlayer?.stop()
        currentPlayer?.release()
        currentPlayer = null
    }
}
