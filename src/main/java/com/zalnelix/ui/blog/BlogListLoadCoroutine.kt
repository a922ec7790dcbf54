/*
 * Suspend function object that, when invoked, asks the video manager to preload videos for the
 * blog list it was built with.
 */
package com.zalnelix.ui.blog

import com.zalnelix.ui.blog.newRecommon.VideoManager
import kotlinx.coroutines.CoroutineScope
import app.dto.resp.Blog

class BlogListLoadCoroutine(
    private val videoManager: VideoManager,
    private val blogList: List<Blog>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        videoManager.preloadVideos(blogList)
    }
}
