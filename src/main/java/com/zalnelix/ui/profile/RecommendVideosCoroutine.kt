/*
 * A suspend block that passes its captured blog list to the video manager's preload call; the
 * supplied coroutine scope is ignored.
 */
package com.zalnelix.ui.profile

import com.zalnelix.ui.blog.newRecommon.VideoManager
import kotlinx.coroutines.CoroutineScope
import app.dto.resp.Blog

class RecommendVideosCoroutine(private val videoManager:VideoManager, private val list:List<Blog>):suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

               videoManager.preloadVideos(list)
    }
}
