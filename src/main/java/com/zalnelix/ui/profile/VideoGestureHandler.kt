/*
 * Turns pointer input into two callbacks: a long press calls showShareBottom and a tap calls
 * videoClick.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 视频手势处理器 - 长按显示分享，点击触发视频点击
 */
class VideoGestureHandler(
    private val showShareBottom: () -> Unit,
    private val videoClick: () -> Unit
) : PointerInputEventHandler {
    
    /**
     * detectTapGestures keeps suspending and handling gestures until the pointer input is reset or
     * removed.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { showShareBottom() },
            onTap = { videoClick() }
        )
    }
}
