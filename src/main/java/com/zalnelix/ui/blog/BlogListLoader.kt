/*
 * Suspend callable that hands the blog list given at construction to the video manager's
 * preloadVideos each time it is invoked.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.ui.blog.newRecommon.VideoManager
import kotlinx.coroutines.CoroutineScope

class BlogListLoader(
    private val videoManager: VideoManager,
    private val blogList: List<Blog>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        videoManager.preloadVideos(blogList)
    }
}
