/*
 * Holds a blog list and a VideoManager; awaiting launchLoad suspends in preloadVideos for that
 * whole list.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import kotlinx.coroutines.CoroutineScope

internal class LoadResourcesCoroutine(
    private val videoManager: VideoManager,
    private val res: List<Blog>
) {
    suspend fun launchLoad(scope: CoroutineScope) {
        videoManager.preloadVideos(res)
    }
}
