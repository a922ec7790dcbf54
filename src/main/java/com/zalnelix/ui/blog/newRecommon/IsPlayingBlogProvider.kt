/*
 * Provides a check, re-evaluated on every invoke, of whether this item is the blog currently
 * selected in BlogViewModel4 and playback is ready.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.runtime.State
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

internal class IsPlayingBlogProvider(
    private val vm: BlogViewModel4,
    private val item: Blog,
    private val isReadyToPlay: State<Boolean>
) : () -> Boolean {
    fun isPlayingBlog(): Boolean {
        // 判断是否为当前选中项且已可播放
        val currentBlog = vm.getSelectedBlog()
        // Because && short-circuits, isReadyToPlay is read only when the uids match.
        return currentBlog?.uid == item.uid && isReadyToPlay.value
    }

    override fun invoke(): Boolean {
        return isPlayingBlog()
    }
}
