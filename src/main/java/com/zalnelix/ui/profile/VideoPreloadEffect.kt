/*
 * A suspend effect body that passes the blog list fixed at construction to the video manager's
 * preloadVideos, returning when that call does.
 */
package com.zalnelix.ui.profile

import com.zalnelix.ui.blog.newRecommon.VideoManager
import kotlinx.coroutines.CoroutineScope
import app.dto.resp.Blog

class VideoPreloadEffect(
    private val videoManager: VideoManager,
    private val items: List<Blog>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        invokeWithScope(scope)
    }

    private suspend fun invokeWithScope(scope: CoroutineScope) {
        videoManager.preloadVideos(items)
    }
}
