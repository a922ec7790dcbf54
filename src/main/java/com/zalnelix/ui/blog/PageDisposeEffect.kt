/*
 * Runs when the blog page leaves composition. It marks the page hidden and pauses video.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import logging.LogTag
import logging.Logger
import com.zalnelix.ui.blog.newRecommon.VideoManager

class PageDisposeEffect(
    private val videoManager: VideoManager,
    private val pageShow: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        Logger.debug(LogTag.Blog, "离开主页页面")
        pageShow.value = false
        // The string passed to pauseVideo tags which caller asked for the pause.
        videoManager.pauseVideo("BlogPageDispose")
    }
}
