/*
 * Waits 500 ms, hands the blog to the view model, then starts playing the blog's video on the
 * supplied player.
 */
package com.zalnelix.ui.blog

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BlogPlayCoroutine(
    private val blogVm: BlogViewModel4,
    private val blog: Blog,
    private val player: ExoPlayer
) {
    suspend fun runCoroutine(scope: CoroutineScope) {
        delay(500)
        blogVm.updateBlog(blog)
        // An empty video URL skips playback entirely; otherwise the item is set, prepare loads it,
        // and play starts it.
        if (blog.video.url.isNotEmpty()) {
            player.setMediaItem(MediaItem.fromUri(blog.video.url))
            player.prepare()
            player.play()
        }
    }
}
