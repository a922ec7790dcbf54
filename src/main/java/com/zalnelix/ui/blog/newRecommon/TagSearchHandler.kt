/*
 * Two-argument handler that starts a tag search on BlogViewModel4 with a fresh
 * SearchRefreshCallback, so results arriving reset the search view model's page to 1.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.TagsDto
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

internal class TagSearchHandler(
    private val vm: BlogViewModel4,
    private val searchVm: SearchViewModel
) : Function2<TagsDto, Long, Unit> {
    fun searchByTag(tag: TagsDto, id: Long) {
        vm.searchBlogsByTag(tag, id, 0, SearchRefreshCallback(searchVm))
    }

    override fun invoke(tag: TagsDto, id: Long): Unit {
        searchByTag(tag, id)
    }
}
