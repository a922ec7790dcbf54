/*
 * When invoked, passes the whole blog list to videoManager.preloadVideos on the calling coroutine.
 */
package com.zalnelix.ui.profile

import com.zalnelix.ui.blog.newRecommon.VideoManager
import app.dto.resp.Blog

class VideoPreloadTask(
    private val videoManager: VideoManager,
    private val list: List<Blog>
) {
    suspend operator fun invoke() {
        videoManager.preloadVideos(list)
    }
}
