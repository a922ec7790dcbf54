/*
 * Returns true only when this blog shares its id with the view model's most visible media item and
 * the shared isReadyToPlay state holds true; both are read afresh on each call.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import app.dto.resp.Blog
import com.zalnelix.viewModel.AlbumBlogViewModel

class IsCurrentReadyToPlay(
    private val vm: AlbumBlogViewModel,
    private val item: Blog,
    private val isReadyToPlay: State<Boolean>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val current = vm.mostVisibleMediaItem
        return current?.id == item.id && isReadyToPlay.value
    }
}
