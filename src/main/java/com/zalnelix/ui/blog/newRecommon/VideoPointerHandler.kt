/*
 * Installs a tap detector on a video so that each tap calls toggleMute on the given VideoManager,
 * wherever the tap lands. Long presses and double taps get no callback here.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class VideoPointerHandler(
    private val videoManager: VideoManager
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { offset: Offset -> onVideoPointer(videoManager, offset) }
        )
    }

    private fun onVideoPointer(videoManager: VideoManager, offset: Offset) {
        videoManager.toggleMute()
    }
}
