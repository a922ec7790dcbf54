/*
 * Asks the video manager to preload videos for the stored result list whenever it is invoked in a
 * scope.
 */
package com.zalnelix.ui.blog.newRecommon

import kotlinx.coroutines.CoroutineScope
import app.dto.resp.Blog

private class PreloadResListLambda(
    private val videoManager: VideoManager,
    private val resList: List<Blog>,
) {
    suspend fun invokeScoped(scope: CoroutineScope) {
        videoManager.preloadVideos(resList)
    }
}
