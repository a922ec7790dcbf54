/*
 * On dispose, clears the current blog, pauses video with a tag, runs the offset-caching callback,
 * and then empties the history id set.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.BlogViewModel4

/**
 * 关注页面销毁清理器
 * 职责：页面销毁时的清理工作
 */
class FollowedPageDisposable(
    private val vm: BlogViewModel4,
    private val videoManager: VideoManager,
    private val cacheListOffset: () -> Unit,
    private val historyBlogIds: MutableSet<String>,
) : DisposableEffectResult {
    override fun dispose() {
        vm.setCurrentBlog(null)
        videoManager.pauseVideo("FollowedPageDispose")
        cacheListOffset()
        // The set comes from the caller, so clearing it here also empties the caller's set.
        historyBlogIds.clear()
    }
}
