/*
 * Preloads videos for the captured blog list through the video manager when invoked inside a
 * coroutine scope.
 */
package com.zalnelix.ui.blog.newRecommon

import kotlinx.coroutines.CoroutineScope
import app.dto.resp.Blog

private class PreloadBlogListLambda(
    private val videoManager: VideoManager,
    private val blogList: List<Blog>,
) {
    suspend fun invokeScoped(scope: CoroutineScope) {
        videoManager.preloadVideos(blogList)
    }
}
