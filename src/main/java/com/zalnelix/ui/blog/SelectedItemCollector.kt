/*
 * Stores each emitted blog, null included, as AlbumBlogViewModel's mostVisibleMediaItem, which
 * IsCurrentItemPlaying and IsCurrentReadyToPlay read.
 */
package com.zalnelix.ui.blog

import app.dto.resp.Blog
import com.zalnelix.viewModel.AlbumBlogViewModel
import kotlinx.coroutines.flow.FlowCollector

class SelectedItemCollector(
    private val vm: AlbumBlogViewModel,
) : FlowCollector<Blog?> {
    override suspend fun emit(item: Blog?) {
        vm.mostVisibleMediaItem = item
    }
}
