/*
 * Returns true only when this blog shares its id with the view model's most visible media item and
 * its type is 10, 11, 3 or 2.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.AlbumBlogViewModel

class IsCurrentItemPlaying(
    private val vm: AlbumBlogViewModel,
    private val item: Blog,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val current = vm.mostVisibleMediaItem
        return current?.id == item.id &&
                (item.type in listOf(10, 11, 3, 2))
    }
}
