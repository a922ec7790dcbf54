/*
 * Suspends while videoManager.preloadVideos runs over items, so it must be called from a
 * coroutine.
 */
package com.zalnelix.ui.profile

import com.zalnelix.ui.blog.newRecommon.VideoManager
import app.dto.resp.Blog

suspend fun preloadVideosOne(videoManager: VideoManager, items: List<Blog>) {
    videoManager.preloadVideos(items)
}
