/*
 * Forwards each page index emitted by the flow to AlbumBlogViewModel's setCurrentIndex, one call
 * per emission.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.AlbumBlogViewModel
import kotlinx.coroutines.flow.FlowCollector

class PageIndexCollector(
    private val vm: AlbumBlogViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(index: Int) {
        vm.setCurrentIndex(index)
    }
}
