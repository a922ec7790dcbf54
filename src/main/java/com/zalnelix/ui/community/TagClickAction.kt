/*
 * Loads blogs for a clicked tag within a community with tag type 0, then resets search paging to
 * page 1 once they refresh.
 */
package com.zalnelix.ui.community

import app.dto.TagsDto
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

internal class TagClickAction(
    private val blogViewModel: BlogViewModel4,
    private val searchViewModel: SearchViewModel,
) : (TagsDto, Long) -> Unit {
    override fun invoke(tag: TagsDto, communityId: Long) {
        blogViewModel.loadTagBlogs(
            tag = tag,
            communityId = communityId,
            tagType = 0,
            afterRefresh = SearchRefreshAction(searchViewModel),
        )
    }
}
