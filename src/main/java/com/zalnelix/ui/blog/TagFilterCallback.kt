/*
 * Two-argument callback that starts a tag search in the blog view model, passing a
 * SearchResultsCallback that sets the search page to 1.
 */
package com.zalnelix.ui.blog

import app.dto.TagsDto
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

class TagFilterCallback(
    private val vm: BlogViewModel4,
    private val searchVm: SearchViewModel,
) : (TagsDto, Long) -> Unit {
    override fun invoke(tag: TagsDto, id: Long) =
        filterByTag(tag, id)

    private fun filterByTag(tag: TagsDto, id: Long) {
        vm.searchBlogsByTag(tag, id, 0, SearchResultsCallback(searchVm))
    }
}
