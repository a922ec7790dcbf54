/*
 * Suspends on videoManager.preloadVideos for the given items; it is callable only from suspend
 * code.
 */
package com.zalnelix.ui.profile

import com.zalnelix.ui.blog.newRecommon.VideoManager
import app.dto.resp.Blog

suspend fun preloadVideosTwo(videoManager: VideoManager, items: List<Blog>) {
    videoManager.preloadVideos(items)
}
