/*
 * When invoked, loads follows and then blogs. In the loadBlogs callback it selects the first blog
 * if it has type 4 or 5, and launches video preloading for the whole list in the given scope.
 */
package com.zalnelix.ui.blog

import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.FollowsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.dto.resp.Blog

class FollowLoadCoroutine(
    private val followsVm: FollowsViewModel,
    private val vm: BlogViewModel4,
    private val coroutineScope: CoroutineScope,
    private val videoManager: VideoManager
) : suspend () -> Unit {
    override suspend fun invoke() {
        followsVm.loadFollows(0, 20)
        vm.loadBlogs { list ->
            onListLoaded(list)
        }
    }

    // Selects the first loaded blog of type 4 or 5 and preloads the list's videos.
    private fun onListLoaded(list: List<Blog>) {
        // An empty list, or a first blog of any other type, leaves the selection unchanged and
        // preloads nothing.
        list.firstOrNull()?.let { blog ->
            if (blog.type == 4 || blog.type == 5) {
                vm.selectBlog(blog)
                // Preloading runs in its own coroutine, so the callback returns without waiting
                // for it.
                coroutineScope.launch {
                    videoManager.preloadVideos(list)
                }
            }
        }
    }
}
